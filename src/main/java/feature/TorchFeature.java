package feature;

/**
 * A device that should use the torch as flash.
 */
public interface TorchFeature {
}

package feature;

/**
 * A device whose camera control needs a workaround.
 */
public interface ControlFeature {
}

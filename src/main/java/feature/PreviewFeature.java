package feature;

/**
 * A camera whose preview surfaces must be closed by force.
 */
public interface PreviewFeature {
}

package feature;

/**
 * A camera quirk that may be present.
 */
public interface OptionalFeature {
}

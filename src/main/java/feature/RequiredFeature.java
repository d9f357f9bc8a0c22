package feature;

/**
 * A camera quirk that must be handled.
 */
public interface RequiredFeature {
}

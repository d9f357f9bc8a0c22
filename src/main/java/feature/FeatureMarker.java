package feature;

/**
 * A device on which auto exposure must be enforced for flash.
 */
public interface FeatureMarker {
}

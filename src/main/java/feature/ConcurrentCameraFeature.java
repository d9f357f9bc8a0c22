package feature;

/**
 * A camera that must wait for the repeating request to start.
 */
public interface ConcurrentCameraFeature {
}

package feature;

/**
 * A camera implementation the device provides.
 */
public interface CameraBackend {
}

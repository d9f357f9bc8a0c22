package feature;

/**
 * A camera whose capture surfaces must be closed by force.
 */
public interface ImageCaptureFeature {
}

package app.camera;

/**
 * The info of a frame handed to an analyzer.
 */
public interface ImageInfo extends CropRectHolder {
}

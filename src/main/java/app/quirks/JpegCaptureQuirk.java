package app.quirks;

/**
 * A device whose JPEG captures need their rotation set in the capture request.
 */
public interface JpegCaptureQuirk {
}

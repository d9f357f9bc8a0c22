package app.callback;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.List;

/**
 * Controls a camera: its frame buffer and the capture requests sent to it.
 */
public abstract class CameraController {
    public final ImageBufferControl imageBuffer;

    protected CameraController(ImageBufferControl imageBuffer) {
        this.imageBuffer = imageBuffer;
    }

    /** Sends the capture configs (CaptureConfig) to the camera in one batch. */
    public abstract void submitRequests(List requests);

    /** Whether the result was captured after the given sensor time. */
    public static boolean isAfter(TotalCaptureResult result, long timestampNs) {
        Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        return timestamp != null && timestamp > timestampNs;
    }
}

package meta;

import app.callback.CaptureCallback;
import app.camera.FrameInfo;

/**
 * The info of a frame kept with the camera result it came from.
 */
public final class CallbackImageMeta implements FrameInfo {
    public final CaptureCallback callback;

    public CallbackImageMeta(CaptureCallback callback) {
        this.callback = callback;
    }

    @Override
    public int a() {
        return 0;
    }
}

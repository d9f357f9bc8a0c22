package callback;

import android.hardware.camera2.CameraDevice;

import java.util.List;

import future.ResultFuture;
import state.SessionStateHandler;

/**
 * Opens a capture session once its surfaces are known.
 */
public interface SessionCallback {
    ResultFuture openSession(CameraDevice device, SessionStateHandler stateHandler, List outputs);
}

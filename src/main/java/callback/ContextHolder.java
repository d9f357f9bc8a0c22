/*
 * Lets a future chain open a capture session: the device, state handler and outputs fixed at
 * construction go to openSession when apply runs.
 */
package callback;

import android.hardware.camera2.CameraDevice;

import java.util.List;
import java.util.function.Function;

import state.SessionStateHandler;

/**
 * Once the session's surfaces are ready, opens the session through the callback.
 */
public final class ContextHolder implements Function {
    public final SessionCallback sessionCallback;
    public final CameraDevice device;
    public final SessionStateHandler stateHandler;
    public final List outputs;

    public ContextHolder(SessionCallback sessionCallback, CameraDevice device, SessionStateHandler stateHandler, List outputs) {
        this.sessionCallback = sessionCallback;
        this.device = device;
        this.stateHandler = stateHandler;
        this.outputs = outputs;
    }

    @Override
    public Object apply(Object surfaces) {
        return sessionCallback.openSession(device, stateHandler, outputs);
    }
}

/*
 * Reports an outcome to a ResponseCallback when run: code 0 is sent on as a ServiceResponse with
 * status 0. Every other code collapses to status -47.
 */
package app.network;

import callbacks.ResponseCallback;
import function.UnitFunction;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

public final class ErrorCallback implements UnitFunction {
    public final int code;
    public final ResponseCallback callback;

    public ErrorCallback(int i, ResponseCallback callback) {
        this.code = i;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // The original code is not passed on, so 3 and -1 both arrive as -47.
        switch (code) {
            case 0:
                callback.onResponseReceived(new ServiceResponse(0));
                break;
            default:
                callback.onResponseReceived(new ServiceResponse(-47));
                break;
        }
        return null;
    }
}

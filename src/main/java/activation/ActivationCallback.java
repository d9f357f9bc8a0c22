package activation;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import java.util.HashMap;

/**
 * Handles the reply to activateUser like a login reply: the session and user are stored and the
 * handler is told the outcome. The user id sent with the request stands in for a reply without a
 * username.
 */
public final class ActivationCallback implements ResponseCallback {
    public final ResponseCallback responseHandler;
    public final String userId;
    public final boolean rememberMe;

    public ActivationCallback(ResponseCallback responseHandler, String userId, boolean rememberMe) {
        this.responseHandler = responseHandler;
        this.userId = userId;
        this.rememberMe = rememberMe;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("username", userId);
        loginParams.put("rememberMe", rememberMe);
        UserAuth.handleLoginResponse(response, 0, loginParams, responseHandler);
    }
}

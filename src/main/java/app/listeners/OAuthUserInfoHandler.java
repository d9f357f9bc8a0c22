package app.listeners;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user info of an OAuth2 login: the user is logged in as by a plain login (type 0),
 * with the access token as session key and, with remember-me, the session and user tokens kept
 * for a later automatic login.
 */
public final class OAuthUserInfoHandler implements ResponseCallback {
    public final app.auth.flow.ResponseCallback callback;
    public final String sessionKey;
    public final String sessionToken;
    public final String userToken;
    public final boolean rememberMe;

    public OAuthUserInfoHandler(app.auth.flow.ResponseCallback callback, String sessionKey, String sessionToken, String userToken,
            boolean rememberMe) {
        this.callback = callback;
        this.sessionKey = sessionKey;
        this.sessionToken = sessionToken;
        this.userToken = userToken;
        this.rememberMe = rememberMe;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            callback.onResponseReceived(response);
            return;
        }
        ServiceResponse login = new ServiceResponse(response.statusCode, response.message);
        try {
            JSONObject userInfo = response.body == null || response.body.isEmpty()
                    ? new JSONObject() : new JSONObject(response.body);
            userInfo.put("sessionKey", sessionKey);
            if (rememberMe && sessionToken != null && userToken != null) {
                JSONObject tokenData = new JSONObject();
                tokenData.put("sessionToken", sessionToken);
                tokenData.put("userToken", userToken);
                userInfo.put("tokenData", tokenData);
            }
            login.body = userInfo.toString();
        } catch (JSONException e) {
            callback.onResponseReceived(new ServiceResponse(-103, "retrieveUserInfo error: " + e.getLocalizedMessage()));
            return;
        }
        // read when a later call finds the session expired (T4Command), as submitLogin stores it
        ConfigStore.putConfig("loginRememberMe", Boolean.toString(rememberMe));
        UserAuth.handleLoginResponse(login, 0, new HashMap<String, Object>(), callback);
    }
}

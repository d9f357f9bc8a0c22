/*
 * Finishes a push-authentication accept or deny reply. It clears the stored failure code and
 * message, sets the status from the reply, and saves it through an asynchronous Realm transaction
 * built with this handler. A -3002 error triggers one fetch of the secure PIN certificate, with
 * this handler wrapped as the follow-up. A retry counter kept on the push authentication passes a
 * later -3002 on to the ResponseCallback. Other errors go to the callback unchanged.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.enums.T4PAFailureCode;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResponseCallback;
import app.listeners.ResponseCallbacks;
import app.listeners.ResultDispatcher;
import app.listeners.TokenResponseCallback;
import app.remote.callbacks.T4ID;
import app.tasks.TaskCallbacks;

public final class PushAuthResponseHandler implements ResponseCallback {
    public final T4PushAuthentication pushAuthentication;
    public final T4Token token;
    public final JSONArray tokenArray;
    public final boolean isAppAuth;
    public final T4Otp otp;
    public final ResponseCallback callback;

    /**
     * Chooses ACCEPTED or DENIED when the reply body is empty, and gates advancing the token's
     * next OTP time.
     */
    public final boolean allowAccept;

    public PushAuthResponseHandler(T4PushAuthentication pushAuthentication, T4Token token, JSONArray tokenArray, boolean isAppAuth, T4Otp otp, ResponseCallback callback, boolean allowAccept) {
        this.pushAuthentication = pushAuthentication;
        this.token = token;
        this.tokenArray = tokenArray;
        this.isAppAuth = isAppAuth;
        this.otp = otp;
        this.callback = callback;

        this.allowAccept = allowAccept;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        // Reset first, so a failure from an earlier attempt does not remain on this push
        // authentication whatever path follows.
        T4PushAuthentication.writeFailureCode(pushAuthentication, T4PAFailureCode.None);
        T4PushAuthentication.writeFailureMessage(pushAuthentication, null);

        if (response.isError()) {
            if (response.statusCode == -3002) {
                int retries = T4PushAuthentication.readRetryDownload(pushAuthentication);
                // Only a first -3002 retries; once the counter reads 1, a later -3002 falls
                // through to the callback.
                if (retries == 0) {
                    retries++;
                    T4PushAuthentication.writeRetryDownload(pushAuthentication, retries);

                    // For APP-type tokens, the token's ctxNode is used when a token is present;
                    // otherwise, and for every other type, the stored ctxNode is used.
                    String ctxNode = T4PushAuthentication.readTokenType(pushAuthentication) == T4PushAuthTokenType.APP ?
                            (token != null ? token.getCtxNode() : T4PushAuthentication.readCtxNode(pushAuthentication)) :
                            T4PushAuthentication.readCtxNode(pushAuthentication);
                    T4PushAuthentication.fetchSecurePinCertificate(ctxNode, new ResponseCallbacks(this, 8));
                    return;
                }
            }
            this.callback.onResponseReceived(response);

        } else {
            // The next OTP time is advanced only for accepting replies that have both an otp and a
            // token.
            if (allowAccept && otp != null && token != null)
                token.setNextOtpAvailableTime(otp);

            try {
                JSONObject root;
                root = new JSONObject(response.body);
                int status = root.getInt("status");
                // The integer "status" field is mapped through fromResponseStatus and stored on
                // the push authentication before saving.
                T4PushAuthStatus newStatus = T4PushAuthStatus.fromResponseStatus(status);
                T4PushAuthentication.writeStatus(pushAuthentication, newStatus);
            } catch (JSONException e) {
                // An empty body counts as success, with the status taken from allowAccept. A
                // non-empty body that is not valid JSON or lacks "status" reports -103 and nothing
                // is saved.
                if (response.body.length() != 0) {
                    this.callback.onResponseReceived(new ServiceResponse(-103, e.getLocalizedMessage()));
                    return;
                }
                else {
                    if (allowAccept)
                        T4PushAuthentication.writeStatus(pushAuthentication, T4PushAuthStatus.ACCEPTED);
                    else
                        T4PushAuthentication.writeStatus(pushAuthentication, T4PushAuthStatus.DENIED);
                }
            }

            // The status is saved inside this transaction. Nothing is sent to the callback from
            // this branch; the three objects wrap this handler together with the response or a
            // fixed number.
            T4ID.getRealm().executeTransactionAsync(
                    new ResultDispatcher(this, 11),
                    new TokenResponseCallback(this, 2, response),
                    new TaskCallbacks(this, 10));
        }
    }
}

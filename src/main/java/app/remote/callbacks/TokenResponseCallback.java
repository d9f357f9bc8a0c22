/*
 * Handles token service responses for a ResultCallback. Kind 0 treats success as a trigger and
 * asks T4Token.getPendingTokenList to deliver the pending tokens to the same callback. Other kinds
 * parse one token and save it locally. If the token has both a context node and a service name, a
 * TaskRunner holding this callback, the token and the response fetches company service info.
 * Otherwise the token ID is reported.
 */
package app.remote.callbacks;

import android.util.Log;

import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.request.TaskRunner;

import callbacks.ResultCallback;
import callbacks.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponseCallback implements ResponseCallback {
    public final int kind;
    public final ResultCallback callback;

    public TokenResponseCallback(ResultCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            case 0:
                // On success the response body is ignored; the result comes from the pending-list
                // fetch instead.
                if (response.isError()) callback.onResult(response, null);
                else T4Token.getPendingTokenList(callback);
                break;
            default:
                T4Token token;
                try {
                    if (response.isError()) callback.onResult(response, null);
                    else {
                        JSONObject json = new JSONObject(response.body);
                        token = new T4Token(json);

                        // a non-zero result means the local save failed
                        if (token.save() != 0)
                            callback.onResult(new ServiceResponse(768,
                                    "Local token save failed!"), null);
                        else if (AppHelpers.isNotBlank(token.getCtxNode())
                                && AppHelpers.isNotBlank(token.getServiceName())) {
                            String name = token.getServiceName();
                            String node = token.getCtxNode();

                            // Nothing is reported to the callback on this path here; completion is
                            // left to the TaskRunner, which holds this instance, the saved token
                            // and the original response.
                            TaskRunner fetchInfosRequest = new TaskRunner(this, token, response, 14);
                            T4Service.fetchCompanyServiceInfo(fetchInfosRequest, name, node);
                        } else
                            callback.onResult(response, token.getTokenId());
                    }
                } catch (JSONException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "getToken request error: " + e.getMessage(), e);
                    // Also reached when the body is not a JSON object or the T4Token constructor
                    // throws JSONException.
                    callback.onResult(new ServiceResponse(-103, "getToken error"), null);
                }
        }
    }
}

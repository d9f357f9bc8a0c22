/*
 * Parses device-list and token-list responses and hands the outcome to a ResultCallback together
 * with a ServiceResponse. Kind 0 passes the "devices" JSONArray. Other kinds pass a List of
 * T4Token. On failure the second argument is null, or, when device parsing fails, the raw body
 * string, so receivers must check its type.
 */
package app.remote.callbacks;

import android.util.Log;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import callbacks.ResultCallback;
import callbacks.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceTokenParser implements ResponseCallback {
    /**
     * 0 selects device-list parsing; any other value selects token-list parsing.
     */
    public final int kind;
    public final ResultCallback callback;

    public DeviceTokenParser(ResultCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            // device list response
            case 0:
                if (response.isError()) callback.onResult(response, null);
                else {
                    String json = response.body;
                    JSONArray devices;
                    try {
                        devices = new JSONObject(json).getJSONArray("devices");
                    } catch (JSONException e) {
                        Log.e("com.syvoto.time4eid.sdk.v2.T4ID", e.getMessage(), e);
                        // The raw body string is passed as the result alongside the error
                        // response, so the caller still has the unparsed text.
                        callback.onResult(new ServiceResponse(-103, "error while creating the request"), json);
                        return;
                    }
                    callback.onResult(response, devices);
                }
                break;
            // token list response
            default:
                try {
                    if (response.isError()) callback.onResult(response, null);
                    else {
                        // The body must be a top-level JSON array; otherwise the outer catch
                        // reports the error response.
                        JSONArray jTokens = new JSONArray(response.body);
                        List<T4Token> tokens = new ArrayList<>();
                        for (int i = 0; i < jTokens.length(); i++) {
                            // A bad entry is logged and skipped rather than failing the list. For
                            // example, 3 entries with the second malformed yield a list of 2
                            // tokens; the list may end up empty.
                            try {
                                JSONObject token = jTokens.getJSONObject(i);
                                T4Token newToken = new T4Token(token);
                                tokens.add(newToken);
                            } catch (JSONException | IllegalArgumentException e) {
                                Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "token " + i + " error", e);
                            }
                        }
                        // The original response is passed through even when some entries were
                        // skipped.
                        callback.onResult(response, tokens);
                    }
                } catch (JSONException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", e.getMessage(), e);
                    callback.onResult(new ServiceResponse(-103, "error while creating the request"), null);
                }
        }
    }
}

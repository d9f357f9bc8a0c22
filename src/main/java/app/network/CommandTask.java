/*
 * Runs one command through T4Command.sendCommand off the main thread and hands its ServiceResponse
 * to the callback on the main thread. The endpoint, token, payload and params pass through
 * unchanged. The timeout and secure flag are fixed by the constructor.
 */
package app.network;

import android.os.AsyncTask;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import org.json.JSONObject;

public final class CommandTask extends AsyncTask<Void, Void, ServiceResponse> {

    public final String endpoint;
    public final String token;
    public final JSONObject payload;
    public final String[] params;
    public final ResponseCallback callback;
    public final int timeoutMs;
    public final boolean secure;

    public CommandTask(ResponseCallback callback, String endpoint, String token, JSONObject payload, String[] params) {
        this.endpoint = endpoint;
        this.token = token;
        this.payload = payload;
        this.params = params;
        // 60 * 1000 gives 60000 ms, that is 60 seconds.
        timeoutMs = 60 * 1000;
        // This constructor always sets secure to true, and there is no way to pass false.
        secure = true;
        this.callback = callback;
    }

    @Override
    public ServiceResponse doInBackground(Void[] objects) {
        return T4Command.sendCommand(endpoint, token, payload, params, timeoutMs, secure);
    }

    @Override
    public void onPostExecute(ServiceResponse response) {
        super.onPostExecute(response);
        // The callback gets whatever sendCommand returned, including a null result.
        callback.onResponseReceived(response);
    }
}

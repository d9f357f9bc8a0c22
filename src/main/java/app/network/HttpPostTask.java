/*
 * Posts a JSON request named getCompanyServiceIcon to a URL and reads the whole reply as bytes. On
 * the main thread it then builds a T4Service from the TaskRunner's parts and reports it through
 * the handler's callback. The holder must already carry the service JSON as primary, a
 * ServiceResponse as secondary and a CompanyServiceInfoHandler as tertiary. Transport and JSON
 * failures come back as BinaryResponse errors and are sent to the same callback. The connection
 * also sends T4Command's shared headers and stores any cookies from the reply in T4Command.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.remote.callbacks.T4ID;
import app.request.TaskRunner;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;
import com.syvoto.time4eid.sdk.v2.models.BinaryResponse;
import com.syvoto.time4eid.sdk.v2.models.CompanyServiceInfoHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpPostTask extends AsyncTask<Void, Void, BinaryResponse> {

    public final String url;
    public final String operationName;
    public final JSONObject body;
    public final TaskRunner holder;


    public HttpPostTask(String theUrl, JSONObject body, TaskRunner holder) {
        url = theUrl;
        operationName = "getCompanyServiceIcon";
        this.body = body;
        this.holder = holder;
    }

    @Override
    public BinaryResponse doInBackground(Void[] objects) {
        byte[] serverResponse;
        JSONObject json;
        HttpURLConnection c = null;
        // The app context is needed only to build the request JSON.
        Context mContext = T4ID.getAppContext();
        try {
            URL url = new URL(this.url);

            json = T4Command.createRequestJson(operationName, body, null, mContext);

                String urlParameters = json.toString();
                // postData is used only for the Content-Length header; the body is written later
                // by encoding json.toString() to UTF-8 again.
                byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);

            c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // For the integration license, or when the session allows insecure connections, the
            // socket factory and hostname verifier come from T4Command. A plain http connection
            // fails the cast and keeps its defaults.
            if (T4ID.getSdkSession().getLicenseType() == T4LicenseType.INTEGRATION || T4ID.getSdkSession().allowInsecureConnections) {
                try {
                    ((HttpsURLConnection) c).setSSLSocketFactory(T4Command.getSslSocketFactory());
                    ((HttpsURLConnection) c).setHostnameVerifier(T4Command.getHostnameVerifier());
                } catch (ClassCastException ignored) {
                }
            }

            c.setRequestMethod("POST");
            // 1200000 ms is a 20-minute connect timeout.
            c.setConnectTimeout(1200000);
            // Reading the reply waits at most 60 seconds, as the app's commands to the same
            // server do.
            c.setReadTimeout(60 * 1000);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The header is the UTF-8 byte count, for example "120" for a 120-byte body.
            c.setRequestProperty("Content-Length", ((Long) ((long) postData.length)).toString());
            if (!T4Command.requestHeaders.isEmpty()) {
                // The shared headers are set after the content headers, so one with the same name
                // replaces the value set above.
                for (Map.Entry<String, String> entry : T4Command.requestHeaders.entrySet())
                    c.setRequestProperty(entry.getKey(), entry.getValue());
            }
            c.setDoInput(true);
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();

            // Cookies are stored from every reply except a 302 redirect.
            if (c.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) {
                String rawCookie = c.getHeaderField("Set-Cookie");
                if (rawCookie != null) {
                    T4Command.storeCookies(rawCookie);
                }
            }
                // The response body is read in full as the icon data
                InputStream stream = c.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The reply is copied in 8192-byte chunks until read returns -1; an error status
                // makes getInputStream throw, and that ends in the IOException branch.
                byte[] chunk = new byte[8192];
                int n;
                while ((n = stream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                stream.close();

            serverResponse = buffer.toByteArray();


            BinaryResponse binaryResponse = new BinaryResponse();
            binaryResponse.data = serverResponse;
            return binaryResponse;


        } catch (IOException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "IOException", e);
            // Transport failures map to status -106 and JSON building failures to -103, each
            // carrying the exception message.
            return new BinaryResponse(-106, e.getMessage());
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "JSONException", e);
            return new BinaryResponse(-103, e.getMessage());

        } finally {
            // Runs on every path, including the returns above, so the connection is always
            // released.
            if (c != null) {
                c.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(BinaryResponse response) {
        super.onPostExecute(response);

        // An error reply skips T4Service creation and sends the status and message with a null
        // service.
        if (response.isError()) {
            ((CompanyServiceInfoHandler) holder.tertiary).callback.onResult(new ServiceResponse(response.statusCode, response.message), null);
        } else {
            CompanyServiceInfoHandler serviceInfo = (CompanyServiceInfoHandler) holder.tertiary;
            T4Service service;
            try {
                service = new T4Service((JSONObject) holder.primary, serviceInfo.service, serviceInfo.ctxNode, response.data);
            } catch (IllegalArgumentException e) {
                // A T4Service constructor rejection is reported as -103, and the return stops the
                // success callback from also firing.
                serviceInfo.callback.onResult(new ServiceResponse(-103, e.getLocalizedMessage()), null);
                return;
            }
            ((CompanyServiceInfoHandler) holder.tertiary).callback.onResult((ServiceResponse) holder.secondary, service);
        }

    }
}

/*
 * Exchanges an OAuth2 authorization code for tokens off the UI thread. onPreExecute shows a
 * progress dialog that can't be cancelled. doInBackground POSTs the seven string parameters as a
 * JSON body to the token URL and returns a JSON string tagged with response_type. onPostExecute
 * dismisses the dialog and hands that string to onResponse. The consumer gets one of three shapes:
 * the server's token object, the server's error object, or the fixed errorResponse.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.T4Command;
import app.remote.callbacks.T4ID;

public final class Oauth2TokenTask extends AsyncTask<String, String, String> {
    public final Oauth2WebActivity activity;
    public final ProgressDialog progressDialog;
    /** Reads the returned string on the UI thread once the request is done. */
    public final Consumer<String> onResponse;
    /**
     * The fallback result for failures that yield no server error body; it uses the same
     * response_error tag that server errors get, so the consumer can branch on a single field.
     */
    public final String errorResponse = new StringBuilder("{\"response_type\":\"response_error\"}").toString();

    public Oauth2TokenTask(Oauth2WebActivity activity, Consumer<String> onResponse) {
        this.activity = activity;
        this.onResponse = onResponse;
        progressDialog = new ProgressDialog(activity);
    }

    @Override
    public final String doInBackground(String... params) {
        // params must hold at least seven strings in this order: token URL, grant type, code,
        // client id, client secret, code verifier, redirect URI. Fewer throws
        // ArrayIndexOutOfBoundsException before any try block.
        String tokenURL = params[0];
        String grantType = params[1];
        String code = params[2];
        String clientId = params[3];
        String clientSecret = params[4];
        String codeVerifier = params[5];
        String redirectUrl = params[6];

        // A null parameter is left out of the body, since JSONObject.put with a null value removes
        // the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("grant_type", grantType);
            obj.put("code", code);
            obj.put("client_id", clientId);
            obj.put("client_secret", clientSecret);
            obj.put("code_verifier", codeVerifier);
            obj.put("redirect_uri", redirectUrl);
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            byte[] outputBuffer = obj.toString().getBytes("UTF-8");
            // The connection is wrapped by Firebase Performance Monitoring so the request is
            // traced.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(tokenURL).openConnection());
            // For integration licenses or when the session enables custom SSL, the HTTPS
            // connection uses T4Command's socket factory and hostname verifier; a plain HTTP URL
            // fails the cast and keeps the default settings.
            if (T4ID.getSdkSession().getLicenseType() == T4LicenseType.INTEGRATION || T4ID.getSdkSession().customSslEnabled) {
                try {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(T4Command.getSslSocketFactory());
                    ((HttpsURLConnection) connection).setHostnameVerifier(T4Command.getHostnameVerifier());
                } catch (ClassCastException e) {
                    e.getMessage();
                }
            }
            connection.setRequestMethod("POST");
            // Connecting and reading the response each wait at most 8 seconds.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Content-Length is the UTF-8 byte count, not the character count, so non-ASCII values
            // are sized correctly.
            connection.setRequestProperty("Content-Length", "" + outputBuffer.length);
            connection.setDoOutput(true);

            OutputStream out = connection.getOutputStream();
            try {
                // Writes the same bytes that were measured for Content-Length, encoded again from
                // the same JSONObject.
                out.write(obj.toString().getBytes("UTF-8"));
                out.flush();
                out.close();
            } catch (Exception e) {
                // A failed write closes the stream, disconnects and returns errorResponse without
                // reading any reply.
                Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in token request: " + e.getMessage());
                try {
                    out.close();
                } catch (Exception ignored) {
                }
                connection.disconnect();
                return errorResponse.toString();
            }

            // Waits here for the server's status line; a timeout or I/O failure throws and ends in
            // the outer catch with errorResponse.
            int responseCode = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is read from the error stream.
            // That body must be a JSON object with both error and error_description; a missing
            // key, a bad body or no body at all ends in errorResponse.
            if (responseCode != 200) {
                InputStream errorStream = connection.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                    // readLine strips line terminators, so lines are rejoined with carriage
                    // returns, which JSON parsing treats as whitespace.
                    sb.append('\r');
                }
                br.close();
                output = sb.toString();

                JSONObject jsonResponseError = new JSONObject(output);
                String error = jsonResponseError.getString("error");
                String error_description = jsonResponseError.getString("error_description");
                Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in token request: responseCode" + responseCode + ", error: " + error + ", error_description: " + error_description);
                // The server's fields are kept and two are added; e.g. a 400 body with error
                // invalid_grant comes back with response_type response_error and responseCode 400.
                jsonResponseError.put("response_type", "response_error");
                jsonResponseError.put("responseCode", responseCode);
                return jsonResponseError.toString();
            }
            if (responseCode == 200) {
                InputStream in = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                    sb.append('\r');
                }
                br.close();
                output = sb.toString();

                JSONObject jsonResponseToken = new JSONObject(output);
                // access_token, token_type and expires_in must all be present, plus refresh_token
                // when rememberMe is set. Any missing key throws JSONException and the task
                // returns errorResponse instead of the token.
                String accessToken = jsonResponseToken.getString("access_token");
                String refreshToken;
                if (Boolean.valueOf(activity.rememberMe)) {
                    refreshToken = jsonResponseToken.getString("refresh_token");
                }
                String tokenType = jsonResponseToken.getString("token_type");
                String expiresIn = jsonResponseToken.getString("expires_in");

                // On success the returned string is the server's token object plus response_type
                // response_has_token and responseCode 200.
                jsonResponseToken.put("response_type", "response_has_token");
                jsonResponseToken.put("responseCode", responseCode);
                return jsonResponseToken.toString();
            }

            connection.disconnect();

        } catch (Exception e) {
            Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in token request: " + e.getMessage());
            return errorResponse.toString();
        }
        return errorResponse.toString();
    }

    /** @param s response string */
    @Override
    public final void onPostExecute(String s) {
            // Runs on the UI thread, so the dialog is gone before the consumer sees the result.
            progressDialog.dismiss();
            super.onPostExecute(s);
            onResponse.accept(s);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
        // Back presses and outside touches can't dismiss the dialog during the request.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}

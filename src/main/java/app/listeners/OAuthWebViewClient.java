/*
 * Watches navigation in an OAuth2 WebView and acts when a URL contains the activity's redirect
 * URI. An "error" query parameter there opens the authorization-error dialog. A "code" parameter
 * is exchanged for tokens by a background Oauth2TokenTask posted to the server's /oauth2/token
 * endpoint. The JSON reply is then parsed: an error reply or any parse failure opens the
 * token-error dialog. A token reply hands the access token to UserAuth.retrieveUserInfo, plus the
 * session and user tokens split from the refresh token when remember-me is on. Page-load errors
 * raise a toast chosen by network connectivity.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import app.auth.flow.ResponseCallback;
import app.monitor.AlertDialogBuilder;
import app.monitor.AlertDialogParams;
import app.network.T4Command;
import app.ui.AppUtils;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import java.util.HashMap;

import org.json.JSONObject;

public final class OAuthWebViewClient extends WebViewClient {
    /**
     * Supplies the redirect URI, the remember-me flag and the client configuration read during the
     * redirect handling.
     */
    public final Oauth2WebActivity activity;

    public OAuthWebViewClient(Oauth2WebActivity activity) {
        this.activity = activity;
        new ProgressDialog(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in WebView OAuth2:" + errorCode);
        // The toast is chosen by connectivity, so an offline device gets the not-connected message
        // and any other load error gets the server-error message.
        if (!T4Command.isNetworkConnected()) {
            AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.not_connected));
        } else {
            AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.error_push_server));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.indexOf(activity.redirectUri) > -1) {
            // These checks are independent, so a URL carrying both "error=" and "code=" opens the
            // error dialog and also starts the token request.
            if (url.contains("error=")) {
                Uri oraUri = Uri.parse(url);
                String error = oraUri.getQueryParameter("error");
                String errorDescription = "";
                // Without this check errorDescription keeps its empty-string default.
                if (url.contains("error_description=")) {
                    errorDescription = oraUri.getQueryParameter("error_description");
                }
                // Kinds 1 and 0 mark the authorization-error dialog, as 3 and 2 mark the
                // token-error dialog.
                final int RESPONSE_ERROR_AUTHORIZATION_YES = 1;
                final int RESPONSE_ERROR_AUTHORIZATION_NO = 0;
                showErrorDialog(RESPONSE_ERROR_AUTHORIZATION_YES, RESPONSE_ERROR_AUTHORIZATION_NO);
            }
            if (url.contains("code=")) {
                String code = Uri.parse(url).getQueryParameter("code");
                String requestURL = T4Command.serverUrl + "/oauth2/token";
                // Button results 3 (retry) and 2 (delete) identify the token-error dialog.
                final int RESPONSE_ERROR_TOKEN_YES = 3;
                final int RESPONSE_ERROR_TOKEN_NO = 2;
                // The token request runs in the background and its result is parsed on the UI
                // thread once it completes, so this callback returns at once. The arguments are
                // positional, so their order must match what Oauth2TokenTask reads.
                AsyncTask<String, String, String> request = new Oauth2TokenTask(activity, requestResponse -> {
                    HashMap<String, String> tokenParams;
                    try {
                        // A null response, invalid JSON or a missing key throws here. It is caught
                        // below, logged, and the token-error dialog is shown.
                        JSONObject jsonObject = new JSONObject(requestResponse);
                        String responseType = jsonObject.getString("response_type");
                        // Both type checks ignore case, and a response_type matching neither value
                        // leads to no dialog and no user lookup.
                        if (responseType.equalsIgnoreCase("response_error")) {
                            String error = jsonObject.getString("error");
                            String responseCode = jsonObject.getString("responseCode");
                            String error_description = jsonObject.getString("error_description");
                            Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in token request: " +
                                    "responseCode" + responseCode + ", error: " + error + ", error_description: " + error_description);

                            showErrorDialog(RESPONSE_ERROR_TOKEN_YES, RESPONSE_ERROR_TOKEN_NO);

                        } else if (responseType.equalsIgnoreCase("response_has_token")) {
                            String accessToken = jsonObject.getString("access_token");

                            String sessionToken = null;
                            String userToken = null;
                            // Boolean.valueOf on the string is true only for "true" in any case;
                            // null or other text skips the refresh token, leaving both session and
                            // user tokens null.
                            if(Boolean.valueOf(activity.rememberMe)){
                                String refreshToken = jsonObject.getString("refresh_token");
                                // A key missing from the returned map gives null for that token.
                                tokenParams = Oauth2WebActivity.splitSessionTokens(refreshToken);
                                sessionToken = tokenParams.get("sessionToken");
                                userToken = tokenParams.get("userToken");
                            }

                            // These reads still throw on a missing key, so a token reply lacking
                            // token_type, expires_in or responseCode ends in the token-error
                            // dialog.
                            String tokenType = jsonObject.getString("token_type");
                            String expiresIn = jsonObject.getString("expires_in");
                            String responseCode = jsonObject.getString("responseCode");

                            boolean isRememberMe = Boolean.parseBoolean(activity.rememberMe);
                            // The user lookup reports to a ResponseCallback holding this client
                            // with kind 7.
                            UserAuth.retrieveUserInfo(new ResponseCallback(this, 7), accessToken,sessionToken,userToken,isRememberMe);
                        }
                    } catch (Exception e) {
                        Log.e("com.syvoto.time4eid.app.activity.Oauth2WebActivity", "error in token request: " + e.getMessage());
                        showErrorDialog(RESPONSE_ERROR_TOKEN_YES, RESPONSE_ERROR_TOKEN_NO);
                    }
                });
                request.execute(requestURL, "authorization_code", code,
                        activity.config.clientId,
                        activity.config.callbackUrl,
                        x8_2.b,
                        activity.redirectUri);
                // Returning false lets the WebView go on loading the redirect URL itself while the
                // token request runs.
                return false;
            }
        }
        // Every URL, matching or not, is left for the WebView to load.
        return false;
    }

    /** The OAuth2 error dialog: retry and delete answer with the given Oauth2DialogClickListener kinds. */
    private void showErrorDialog(int retryKind, int deleteKind) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.applyDefaults();
        alertDialogBuilder.setTitle(R.string.login_error_oauth2_title);
        alertDialogBuilder.setMessage(R.string.login_error_oauth2_msg);
        alertDialogBuilder.setPositiveButton(R.string.retry, new Oauth2DialogClickListener(this, retryKind));
        Oauth2DialogClickListener negativeListener = new Oauth2DialogClickListener(this, deleteKind);
        // The negative button is set through the builder's params, its text resolved from the
        // params context.
        AlertDialogParams params = alertDialogBuilder.params;
        params.negativeButtonText = params.context.getText(R.string.delete);
        params.negativeButtonListener = negativeListener;
        alertDialogBuilder.create().show();
    }

}

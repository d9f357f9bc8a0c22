/*
 * Runs an OAuth2 authorization-code login with a PKCE code challenge inside a full-screen WebView.
 * onCreate generates a random code verifier and its SHA-256 challenge, joins them with the client
 * id, a redirect URI built from T4Command.rootUrl, base64url device info and the optional
 * remember-me, username, session-token and language values into an /oauth2/authorize URL, and
 * loads it. The page's navigation is handed to OAuthWebViewClient, which receives this activity.
 * onBackPressed steps back through the WebView history before leaving, and splitSessionTokens
 * decodes a combined token string into its two parts.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.models.LoginOauthParams;

import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

import app.listeners.BooleanCallback;
import app.listeners.OAuthWebViewClient;

import monitor.MonitoredActivity;

import app.network.T4Command;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2WebActivity extends MonitoredActivity {

    public String rememberMe;
    public String authUrl;
    public String redirectUri;
    public ClientCredentials config;
    public WebView webView;
    /**
     * Stays null unless the launching intent carried a "rememberMeNewLogin" extra; onBackPressed
     * treats a non-null value as a request to return to LoginActivity.
     */
    public Boolean rememberMeNewLogin = null;
    public static final int defaultFlags = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client credentials read here supply the client_id that goes into the authorize URL.
        config = T4ID.getSdkSession();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.oauth2_web_layout);
        webView = findViewById(R.id.oauth2_webview);
        WebSettings s = webView.getSettings();
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setSupportZoom(true);
        s.setUseWideViewPort(true);
        s.setJavaScriptEnabled(true);
        // Third-party cookies are allowed for this WebView so a login page that uses cookies from
        // other domains can still complete.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Builds a mobile browser user agent from the device's Android release and model, so the
        // login page serves its mobile layout.
        String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.81 Mobile Safari/537.36";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setPadding(0, 0, 0, 0);
        // 100 * 1.0 gives an initial scale of 100, which is 100 percent with no zoom.
        webView.setInitialScale((int) (100 * Double.valueOf(1.00f)));
        webView.setVisibility(View.VISIBLE);
        LoginOauthParams loginOauthParams = (LoginOauthParams) getIntent().getSerializableExtra("LoginOAuth2Params");

        Bundle b = getIntent().getExtras();
        if (b!=null && b.containsKey("rememberMeNewLogin")) {
            // to control the back button logic
            rememberMeNewLogin = b.getBoolean("rememberMeNewLogin");
        }

        String username = loginOauthParams.getUsername();
        String sessionToken = loginOauthParams.getsessionToken();
        // Boolean.valueOf on this string is true only for "true" in any letter case, so cookies
        // are cleared for every other value, including "false" and "null".
        rememberMe = String.valueOf(loginOauthParams.getRememberMe());
        if(!Boolean.valueOf(rememberMe)){
            clearCookies();
        }
        try{
            URL url = new URL(T4Command.rootUrl);
            // Only the host of rootUrl is kept, so any path, port or query in it is dropped from
            // the redirect URI.
            redirectUri = "https://"+url.getHost()+"/_ctrl_takeover_";
        }catch (Exception e){
            Log.e(Oauth2WebActivity.class.getName(),"error in redirect_uri:"+e.getMessage());
        }
        String code_verifier=null;
        String code_challenge=null;
        String client_info_base64_url=null;
        String url_response_type = "response_type=code&client_id=" + config.clientId+"&redirect_uri=";
        String url_scope = "&scope=service&code_challenge=";
        String url_code_challenge_method = "&code_challenge_method=S256&device_info=";
        String url_rememberme = "";
        String url_username = "";
        String url_user_token = "";
        String url_lang = null;
        String url_base = T4Command.rootUrl+"/oauth2/authorize";
        JSONObject clientInfo = new JSONObject();
        try{
            SecureRandom sr = new SecureRandom();
            byte[] code = new byte[32];
            sr.nextBytes(code);
            // 32 random bytes encoded as base64url with no padding or line breaks give a
            // 43-character verifier (256 bits / 6 bits per character, rounded up).
            code_verifier = Base64.encodeToString(code,Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
            // The verifier is also stored in a static field so it stays available after this
            // method returns; the code-for-token exchange needs the verifier and not the
            // challenge.
            x8_2.b=code_verifier;

            byte[] bytes = code_verifier.getBytes("US-ASCII");
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bytes, 0, bytes.length);
            byte[] digest = md.digest();
            // The challenge is the base64url SHA-256 digest of the verifier's ASCII bytes, which
            // matches the S256 method named in the URL; the 32-byte digest also encodes to 43
            // characters.
            code_challenge = Base64.encodeToString(digest,Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);

        }catch (UnsupportedEncodingException | NoSuchAlgorithmException e){
            Log.e(Oauth2WebActivity.class.getName(),"error in codeChallenge creation: "+e.getMessage());
        }
        try {
            client_info_base64_url =
                    Base64.encodeToString(String.valueOf(T4Command.getClientInfo()).getBytes(StandardCharsets.UTF_8),
                            Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
        } catch (JSONException e) {
            Log.e(Oauth2WebActivity.class.getName(),
                    "error in device_info base64url encoding: "+e.getMessage());
            // If the device info cannot be serialized, device_info is sent empty instead of
            // stopping the login.
            client_info_base64_url = "";
        }
        // The fixed parameters come first, in this order: response_type, client_id, redirect_uri,
        // scope, code_challenge, code_challenge_method and device_info; the optional ones are
        // appended after them.
        String params =  url_response_type +
                redirectUri +
                url_scope+ code_challenge+url_code_challenge_method+
                client_info_base64_url;

        if(!rememberMe.isEmpty() & rememberMe!=null){
            url_rememberme = "&rm="+rememberMe;
        }
        if (!TextUtils.isEmpty(username)) {
            String encodedUsername = "";
            try {
                // The username is URL-encoded so characters such as "@" or spaces cannot break the
                // query string.
                encodedUsername = URLEncoder.encode(username,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(Oauth2WebActivity.class.getName(),
                        "error in username url_encode:"+e.getMessage());
            }
            url_username="&us=" + encodedUsername;
        }
        if (!TextUtils.isEmpty(sessionToken)) {
            url_user_token = "&st=" + sessionToken;
        }

        // The language is only the device locale's language code, for example "en" for an English
        // locale, with no region.
        url_lang = "&lang="+ Locale.getDefault().getLanguage();

        //manage all appended parameters
        params = params +
                url_rememberme +
                url_username +
                url_user_token +
                url_lang;

        //build final url
        authUrl = url_base +"?"+params;

        webView.loadUrl(authUrl);
        OAuthWebViewClient webViewClient = new OAuthWebViewClient(this);
        webView.setWebViewClient(webViewClient);
    }
    @Override
    public final void onBackPressed() {

        // When the caller passed rememberMeNewLogin and the WebView has no page to return to, back
        // goes to LoginActivity and passes the flag along, instead of closing the app flow.
        if (rememberMeNewLogin != null && !webView.canGoBack()) {

            Intent loginActIntent = new Intent(this, LoginActivity.class);
            loginActIntent.putExtra("rememberMeNewLogin_onback", rememberMeNewLogin);
            startActivity(loginActIntent);
            finish();
            return;
        }

        if (webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
            this.finish();
        }
    }
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie the app's WebViews hold, not only those of the login site, so a new
        // login cannot reuse an earlier session.
        cookieManager.removeAllCookies(new BooleanCallback());
    }
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public final void onPause()
    {
        super.onPause();
    }
    @Override
    public final void onResume()
    {
        super.onResume();
    }
    @Override
    public final void onStop()
    {
        super.onStop();
    }
    @Override
    public final void onRestart()
    {
        super.onRestart();
    }

    public static HashMap<String, String> splitSessionTokens(String encodedToConvert) {
        // Expects base64 text that decodes to UTF-8 of the form "session###user"; for example,
        // text decoding to "abc###def" gives sessionToken "abc" and userToken "def".
        byte[] byte_array = Base64.decode(encodedToConvert.getBytes(), Base64.DEFAULT);
        String str = null;
        try {
            str = new String(byte_array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(Oauth2WebActivity.class.getName(),"convertRefreshToken: "+e.getMessage());
        }

        // The decoded text needs at least one "###" separator to provide fields[1]; any fields
        // after the second are ignored.
        String[] fields = str.split("###");
        String sessionToken = fields[0];
        String userToken = fields[1];
        HashMap<String,String> hashMap =  new HashMap<>();
        hashMap.put("sessionToken", sessionToken);
        hashMap.put("userToken", userToken);
        return hashMap;
    }
}

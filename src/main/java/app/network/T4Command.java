/*
 * Sends JSON-RPC 2.0 commands by HTTP POST to the SDK's server and turns the replies into
 * ServiceResponse objects, with end-to-end encryption of chosen parameters and recovery from
 * session errors. sendCommand is the main path. createRequestJson adds language and device time,
 * moves secure parameters into an AES-encrypted block whose key is wrapped with the stored
 * end-to-end certificate, and numbers the request. postJson sends it, merges cookie changes into
 * the shared requestHeaders and deciphers any encrypted result with the same key. On certain error
 * codes sendCommand refetches the certificate or logs in again with stored tokens or a Google
 * token, then retries once with recovery turned off; the shared AES key is counted through
 * getEncryptionKey and releaseEncryptionKey and must stay held until the reply is deciphered.
 */
package app.network;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import app.ui.AppHelpers;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4DeviceType;
import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;
import com.syvoto.time4eid.sdk.v2.exceptions.T4CIAGenException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.HalfKeyResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import callbacks.ResponseCallback;
import app.remote.callbacks.CertificateCallback;
import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so all requests share the URLs, headers, request counter and AES key
 * declared below.
 */
public abstract class T4Command {

    private static final String TAG = "com.syvoto.time4eid.sdk.v2.utils.T4Command";

    /**
     * Java initializes the URL fields in textual order and then runs the static block, all when
     * the class is first loaded. The session must therefore be set up before this class is first
     * touched, and later changes to the session's URLs never reach these final fields.
     */
    public static final String rootUrl;

    public static final String serverUrl = T4ID.getSdkSession().serverUrl;
    public static final String endpointUrl = T4ID.getSdkSession().endpointUrl;
    public static final String tokenEndpoint = T4ID.getSdkSession().tokenEndpoint;
    public static final String serviceEndpoint = T4ID.getSdkSession().serviceEndpoint;
    public static final String defaultEndpoint = T4ID.getSdkSession().defaultEndpoint;

    static {
        T4ID.getSdkSession();
        rootUrl = T4ID.getSdkSession().rootUrl;
    }

    /** Concurrent, so requests on any thread can read it while cookies are stored. */
    public static final ConcurrentHashMap<String, String> requestHeaders = new ConcurrentHashMap<>();
    /**
     * Last JSON-RPC id handed out. createRequestJson updates it only while holding requestIdLock,
     * so concurrent requests get distinct ids.
     */
    public static int requestId = 0;
    private static final Object requestIdLock = new Object();

    /**
     * AES key shared by every encrypted request in flight. getEncryptionKey creates or reuses it,
     * releaseEncryptionKey clears it when keyUseCount reaches zero, and postJson reads it directly
     * to decipher replies.
     */
    public static byte[] endToEndKey = null;
    /**
     * Number of holders of endToEndKey; it is changed only inside the two synchronized key
     * methods.
     */
    public static int keyUseCount = 0;
    /**
     * Time of the last hand-out of the key, used for the 30-minute renewal. It is set and cleared
     * together with endToEndKey, so it is non-null whenever the key is.
     */
    public static Date keyTimestamp = null;

    /**
     * Runs the command on a CommandTask and returns at once; the reply reaches only the callback.
     */
    public static void sendAsync(final String url, String method, JSONObject params, final String[] secureParams, ResponseCallback callback) {
        new CommandTask(callback, url, method, params, secureParams).execute();
    }

    /**
     * Asynchronous counterpart of fetchEndToEndCertificate. The reply goes through a
     * CertificateCallback built with 1 around the caller's callback, while a failure to build the
     * parameters is reported straight to the caller as -102.
     */
    public static void requestEndToEndCertificate(ResponseCallback callback) {
        JSONObject reqParams;
        try {
            // With false, only the stored session key is sent, without cid or cia.
            reqParams = buildSessionParams(false);
            ResponseCallback rc = new CertificateCallback(1, callback);
            sendAsync(endpointUrl, "getEndToEndCertificate", reqParams, null, rc);
        } catch (JSONException e) {
            callback.onResponseReceived(new ServiceResponse(-102, e.getLocalizedMessage()));
        }

    }

    /**
     * Fetches the server certificate synchronously and keeps the decoded bytes, Base64-encoded,
     * under the config key endToEndCert. Returns 0 on success, -103 for a blank body, a missing
     * key or bad JSON, -102 when decoding yields null, and the server's error response as is.
     */
    public static ServiceResponse fetchEndToEndCertificate() {
        ServiceResponse sr;
        try {
            JSONObject reqParams = buildSessionParams(false);
            // No secure params are passed, so this request carries no encrypted block and does not
            // need the certificate it fetches. The 60000 ms value is the read timeout, and true
            // lets sendCommand run its recovery on session errors.
            sr = sendCommand(endpointUrl, "getEndToEndCertificate", reqParams, null, 60000, true);

            if (!sr.isError()) {
                if (!AppHelpers.isNotBlank(sr.body)) {
                    return new ServiceResponse(-103, "Response is blank!");
                }
                JSONObject resultParams = new JSONObject(sr.body);

                if (!resultParams.has("endToEndCertificate") || resultParams.isNull("endToEndCertificate")) {
                    return new ServiceResponse(-103, "Missing key: endToEndCertificate");
                }

                final String encodedPublicKey = resultParams.getString("endToEndCertificate");
                final byte[] pubKeyBytes = T4Crypto.decodeCertificate(encodedPublicKey, false);
                if (pubKeyBytes != null) {
                    byte[] derPublic = ConfigStore.keyBytes;
                    // NO_WRAP keeps the stored value on a single line with no line breaks.
                    ConfigStore.putConfig("endToEndCert", Base64.encodeToString(pubKeyBytes, Base64.NO_WRAP));
                    return new ServiceResponse(0);
                } else {
                    return new ServiceResponse(-102, "Error extracting end2end certificate from response");
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "logout request creation error", e);
            return new ServiceResponse(-103, "getEndToEndCertificate error: " + e.getLocalizedMessage());
        }

        return sr;
    }

    /**
     * Sends one command synchronously and returns the server's response or a local error: -103 for
     * JSON problems, -106 for I/O failures and -105 for security failures. When fetchCertIfExpired
     * is true, some error codes trigger a recovery step and then exactly one retry with the flag
     * false, so recovery never repeats inside the retry.
     */
    public static ServiceResponse sendCommand(String url, String method, JSONObject params, String[] secureParams, int timeout, boolean fetchCertIfExpired) {
        boolean encryptionKeyNotReleased = false;

        try {

            String sessionKey;
            Context mContext = T4ID.getAppContext();
            // Read before the request so that rememberMeLogin can tell whether another call
            // renewed the session in the meantime.
            sessionKey = ConfigStore.getSessionKey();
            JSONObject request = createRequestJson(method, params, secureParams, mContext);
            // Set only after createRequestJson succeeds. From here the finally block balances the
            // getEncryptionKey hold that createRequestJson took for secure params. A retry takes
            // and releases its own hold, so the counts stay paired.
            encryptionKeyNotReleased = (secureParams != null);
            final ServiceResponse sr = postJson(url, request, timeout);

            if (sr.isError() && fetchCertIfExpired) {
                switch (sr.statusCode) {
                    // Certificate-related codes, including -3001, which postJson returns when a
                    // reply cannot be deciphered. The certificate is fetched again, its result is
                    // ignored, and the command is retried once.
                    case -3001:
                    case -3000:
                    case 1027:
                    case 1028:
                        fetchEndToEndCertificate();
                        return sendCommand(url, method, params, secureParams, timeout, false);
                    // 13056 is reported as 515, so callers see one code for an expired session.
                    case 13056:
                        // the encryption key stays in use on this path
                        encryptionKeyNotReleased = false;
                        return new ServiceResponse(515, "Token expired(13056) and session was expired");
                    // 13057 is the only code that leaves the switch. Every other case returns, so
                    // only this code reaches the Google re-login below.
                    case 13057:
                        break;
                    case 517:
                        // the encryption key stays in use on this path
                        encryptionKeyNotReleased = false;
                        return sr;
                    case 515:
                    case 516:
                        // The stored encryptionKey config is dropped before any re-login attempt,
                        // whatever the outcome.
                        ConfigStore.removeConfig("encryptionKey");

                        // parseBoolean gives false for null or any text other than "true"
                        // (ignoring case), so a missing setting means no automatic re-login.
                        boolean loginRememberMe = Boolean.parseBoolean(ConfigStore.getConfig("loginRememberMe"));
                        if (!loginRememberMe) {
                            return sr;
                        }
                        String user = ConfigStore.getUserLogged();
                        if (AppHelpers.isBlank(user)) {
                            return sr;
                        }

                        String sessionToken = ConfigStore.getConfig("sessionToken");
                        String userToken = ConfigStore.getConfig("userToken");
                        // Token re-login needs both tokens. If either is blank, the original error
                        // is returned.
                        boolean isTokenAuth = (AppHelpers.isNotBlank(userToken) && AppHelpers.isNotBlank(sessionToken));

                        if (!isTokenAuth) {
                            return sr;
                        } else {
                            // rememberMeLogin is synchronized and skips the network call when the
                            // stored session key differs from the one read before this request.
                            // When several requests fail at once, only the first renews the
                            // session and the others just retry.
                            ServiceResponse response = rememberMeLogin(sessionKey, getClientInfo());

                            if (response.isError()) {
                                // On failure, a T4ID_SESSION_EXPIRED intent is passed to the call
                                // on the next line and the caller gets 515.
                                Intent intent = new Intent("T4ID_SESSION_EXPIRED");
                                x1.b_2.a(T4ID.getAppContext()).b(intent);
                                // the encryption key stays in use on this path
                                encryptionKeyNotReleased = false;
                                return new ServiceResponse(515, "Session expired after tried a rememberMe login");
                            } else {
                                // The retry uses the session key that rememberMeLogin stored,
                                // overwriting the one already in params.
                                params.put("sessionKey", ConfigStore.getSessionKey());
                                return sendCommand(url, method, params, secureParams, timeout, false);

                            }
                        }
                    default:
                        return sr;
                }

                // Google re-login needs a logged-in user and a stored googleScope; without either,
                // the original error is returned.
                String user = ConfigStore.getUserLogged();
                if (AppHelpers.isBlank(user)) {
                    return sr;
                }

                String scope = ConfigStore.getConfig("googleScope");
                if (AppHelpers.isBlank(scope)) {
                    return sr;
                }

                try {
                    Account account = new Account(user, "com.google");
                    // The string returned here for the user's com.google account and the stored
                    // scope is sent below as googleToken.
                    String token = y2.a_2.a(T4ID.getAppContext(), account, scope);

                    JSONObject formData = new JSONObject();
                    JSONObject submitLogin = new JSONObject();

                    formData.put("username", user);
                    formData.put("googleToken", token);
                    formData.put("rememberMe", true);

                    // The request uses nodeId google, contextType 0 and loginType 1, with
                    // rememberMe true in formData. The retry happens only if the reply has a
                    // non-blank sessionKey and a non-null tokenData.
                    submitLogin.put("nodeId", "google");
                    submitLogin.put("contextType", 0);
                    submitLogin.put("loginType", 1);
                    submitLogin.put("formData", formData);
                    submitLogin.put("deviceInfo", getClientInfo());

                    // Sent with recovery turned off, so a failing login cannot start another
                    // recovery.
                    ServiceResponse loginResponse = sendCommand(serverUrl, "submitLogin", submitLogin, null, 60000, false);

                    if (!loginResponse.isError()) {
                        JSONObject responseObj = new JSONObject(loginResponse.body);
                        sessionKey = responseObj.getString("sessionKey");
                        if (AppHelpers.isBlank(sessionKey)) {
                            return sr;
                        }
                        if (responseObj.isNull("tokenData")) {
                            return sr;
                        } else {
                            JSONObject tokenDataObj = responseObj.getJSONObject("tokenData");
                            String sessionToken = tokenDataObj.getString("sessionToken");
                            String userToken = tokenDataObj.getString("userToken");

                            // The new tokens go under the same config keys that rememberMeLogin
                            // reads later.
                            ConfigStore.putConfig("userToken", userToken);
                            ConfigStore.putConfig("sessionToken", sessionToken);
                            ConfigStore.putConfig("sessionKey", sessionKey);
                            params.put("sessionKey", sessionKey);
                            return sendCommand(url, method, params, secureParams, timeout, false);
                        }

                    } else {
                        return sr;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error retrieving ID token.", e);
                    return sr;
                } catch (GoogleAuthException e) {
                    Log.e(TAG, "Error retrieving ID token.", e);
                    return sr;

                }
            }
            return sr;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            return new ServiceResponse(-103, e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return new ServiceResponse(-106, e.getLocalizedMessage());
        } catch (
                GeneralSecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            return new ServiceResponse(-105, e.getLocalizedMessage());

        } finally {
            // Runs on every return and exception path except those that cleared the flag above,
            // which leave keyUseCount one higher.
            if (encryptionKeyNotReleased) {
                releaseEncryptionKey();
            }
        }
    }

    /**
     * Logs in again with the stored userToken and sessionToken, sending deviceInfo and, when set,
     * the session's nodeId. On success it stores the new sessionKey and both tokens. It returns
     * the response unchanged when it is an error or lacks sessionKey or tokenData; getString
     * throws if sessionKey is absent altogether.
     */
    public static synchronized ServiceResponse rememberMeLogin(String sessionKey, JSONObject deviceInfo) throws JSONException {
        JSONObject inputParams;
        String currSessionKey = ConfigStore.getSessionKey();
        // A stored key that differs from the caller's means another call already renewed the
        // session, so a default ServiceResponse is returned without a request. A null stored key
        // does not count as a change.
        if (currSessionKey != null && !currSessionKey.equals(sessionKey)) {
            return new ServiceResponse();
        }

        String sessionToken = ConfigStore.getConfig("sessionToken");
        String userToken = ConfigStore.getConfig("userToken");
        JSONObject tokenData = new JSONObject();
        tokenData.put("userToken", userToken);
        tokenData.put("sessionToken", sessionToken);

        inputParams = new JSONObject();
        inputParams.put("tokenData", tokenData);
        inputParams.put("deviceInfo", deviceInfo);

        ClientCredentials session = T4ID.getSdkSession();
        if (AppHelpers.isNotBlank(session.nodeId)) inputParams.put("nodeId", session.nodeId);

        // Recovery is off, so a failing renewal cannot trigger another renewal.
        ServiceResponse sr =
                sendCommand(serverUrl, "rememberMeLogin", inputParams, null, 60000, false);

        if (sr.isError()) {
            return sr;
        } else {
            JSONObject resultParams = new JSONObject(sr.body);

            final String sessionKeyObtained = resultParams.getString("sessionKey");
            if (AppHelpers.isBlank(sessionKeyObtained)) return sr;

            if (resultParams.isNull("tokenData")) {
                return sr;
            }

            JSONObject tokenDataObj = resultParams.getJSONObject("tokenData");

            // sessionToken
            final String sessionTokenObtained = tokenDataObj.getString("sessionToken");

            // userToken
            final String userTokenObtained = tokenDataObj.getString("userToken");

            ConfigStore.putConfig("userToken", userTokenObtained);
            ConfigStore.putConfig("sessionToken", sessionTokenObtained);
            ConfigStore.putConfig("sessionKey", sessionKeyObtained);
        }
        return sr;
    }

    /**
     * Reports -7 when no user is logged in, and 0 when a half key is already stored for the user
     * or the session has half keys disabled. Only otherwise does it send getSvrHalfKey with
     * username, session key, cid and cia; the reply goes through a HalfKeyResponseHandler built
     * with 2 around the caller's callback. Cid or cia failures and JSON errors are reported to the
     * callback as -102.
     */
    public static void requestServerHalfKey(ResponseCallback callback) {
        JSONObject reqParams;
        try {
            String userId = ConfigStore.getUserLogged();
            if (AppHelpers.isBlank(userId))
                callback.onResponseReceived(new ServiceResponse(-7, "The user is not logged in"));
            else if (ConfigStore.hasServerHalfKey(userId) || !T4ID.getSdkSession().halfKeyEnabled) {
                callback.onResponseReceived(new ServiceResponse(0));
            } else {

                reqParams = new JSONObject();
                // set username
                reqParams.put("username", userId);
                // set sessionKey
                reqParams.put("sessionKey", ConfigStore.getSessionKey());
                // retrieve and set cid
                reqParams.put("cid", ConfigStore.getOrCreateCid());
                // retrieve and set CIA
                reqParams.put("cia", ConfigStore.getOrCreateCia());

                sendAsync(serverUrl, "getSvrHalfKey", reqParams, null, new HalfKeyResponseHandler(2, callback));
            }
        } catch (T4CIAGenException e) {
            Log.e(TAG, "requestServerHalfKey:  impossible to retrieve or generate CIA", e);
            callback.onResponseReceived(new ServiceResponse(-102, "requestServerHalfKey:  impossible to retrieve or generate CIA"));
        } catch (JSONException e) {
            Log.e(TAG, "requestServerHalfKey: JSON creation error", e);
            callback.onResponseReceived(new ServiceResponse(-102, "requestServerHalfKey: JSON creation error"));
        }
    }

    /**
     * Returns the platform's default verifier; postJson installs it only for integration licenses
     * or when skipCertCheck is set.
     */
    public static synchronized HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static AcceptAllHostnameVerifier hostnameVerifier = null;
    public static SSLSocketFactory sslSocketFactory = null;

    /**
     * Builds a TLS socket factory once and caches it. Passing null key and trust managers makes
     * SSLContext use the platform defaults. If creation fails, the error is logged, null is
     * returned, and the next call tries again.
     */
    public static synchronized SSLSocketFactory getSslSocketFactory() {


        if (sslSocketFactory != null) return sslSocketFactory;

        SSLContext ssl_ctx;
        try {
            ssl_ctx = SSLContext.getInstance("TLS");
            ssl_ctx.init(null, null, new SecureRandom());
            sslSocketFactory = ssl_ctx.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Error creating integration socket factory: " + e.getLocalizedMessage());

        } catch (KeyManagementException e) {
            Log.e(TAG, "Error creating integration socket factory: " + e.getLocalizedMessage());
        }

        return sslSocketFactory;
    }

    /**
     * Returns true as soon as any network listed by the ConnectivityManager is connected, and
     * false when none is or the service is unavailable.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) T4ID.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            for (NetworkInfo anInfo : info)
                if (anInfo.isConnected()) return true;
        }
        return false;
    }

    /**
     * Builds the deviceInfo object sent with logins: cid, cia, label, soVersion, appVersion,
     * clientType and pushId. It returns null instead of throwing when a T4CIAGenException occurs.
     */
    public static JSONObject getClientInfo() throws JSONException {
        String variantName;

        try {
            variantName = T4ID.getSdkSession().variantName;
            // A blank variant name becomes "[UNKNOWN]" so appVersion always has a variant part.
            if (AppHelpers.isBlank(variantName))
                variantName = "[UNKNOWN]";

            String appName = T4ID.getSdkSession().appName;

            JSONObject clientInfo = new JSONObject();
            String cid = ConfigStore.getOrCreateCid();
            clientInfo.put("cid", cid);
            String cia = ConfigStore.getOrCreateCia();
            clientInfo.put("cia", cia);
            // label (user-visible device label)
            String label = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            // Avoids doubling the maker's name: MODEL "Pixel 7" with MANUFACTURER "Google" becomes
            // "Google Pixel 7", while a model that already starts with the maker's name stays as
            // it is.
            if (!label.startsWith(manufacturer)) label = manufacturer + " " + label;
            clientInfo.put("label", label);

            // OS version
            String hw = "Android" + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL;
            clientInfo.put("soVersion", hw);

            String vname;
            // Any failure reading the package version leaves vname empty, so appVersion still has
            // four slash-separated parts, for example appName//variant/sdkVersion.
            try {
                Context context = T4ID.getAppContext();
                PackageManager manager = context.getPackageManager();
                PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                vname = packageInfo.versionName;
            } catch (Exception e) {
                vname = "";
                Log.e(TAG, e.getMessage(), e);
            }

            // sw version
            String sw_version_string = T4ID.getAppContext().getResources().getString(R.string.sdk_version);

            String sw_version = appName + "/" + vname + "/" + variantName + "/" + sw_version_string;
            clientInfo.put("appVersion", sw_version);

            // client type
            T4DeviceType type = T4DeviceType.UNKNOWN;
            // The type is ANDROID only when this call returns 0; otherwise it stays UNKNOWN.
            if (d3.e_2.d.c(T4ID.getAppContext(), d3.f_2.a) == 0) type = T4DeviceType.ANDROID;
            clientInfo.put("clientType", type.toInt());

            // push ID
            String _pushId = ConfigStore.getConfig("pushId");
            // When pushId is null, org.json's put removes the key, so pushId is then absent from
            // the object.
            clientInfo.put("pushId", _pushId);

            return clientInfo;
        } catch (T4CIAGenException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }

    }

    /**
     * Starts a parameter object with the stored session key when there is one, plus cid and cia
     * when addCidCia is true. A T4CIAGenException is rethrown as JSONException so callers handle a
     * single exception type.
     */
    public static JSONObject buildSessionParams(boolean addCidCia) throws JSONException {
        try {
            JSONObject jReq = new JSONObject();

            // Set session key
            String sesKey = ConfigStore.getSessionKey();
            if (sesKey != null) {
                jReq.put("sessionKey", sesKey);
            }

            if (addCidCia) {
                // retrieve and set client ID (cid)
                String cid = ConfigStore.getOrCreateCid();
                jReq.put("cid", cid);

                // retrieve and set CIA (cia)
                String cia = ConfigStore.getOrCreateCia();
                jReq.put("cia", cia);
            }

            return jReq;
        } catch (T4CIAGenException e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }

    /**
     * Wraps params in a JSON-RPC 2.0 envelope with the method and a new id, and changes the
     * caller's params object in place. With secureParams, the named values (or all of them, for
     * the single name "*") move into an AES-encrypted encryptedData field, and the key, wrapped
     * with the end-to-end certificate, goes into encryptionKey. Each such call takes a hold on the
     * shared key that the caller must release.
     */
    public static JSONObject createRequestJson(String method, JSONObject params, String[] secureParams, Context context) throws JSONException {

        params.put("language", context.getResources().getConfiguration().locale.getLanguage());

        // create epoch time
        String deviceTime = Long.toString((System.currentTimeMillis() / 1000));
        params.put("deviceTime", deviceTime);

        if (secureParams != null) {

            byte[] der = ConfigStore.getEndToEndCert();

            // A missing certificate is fetched once here, and params must already hold a
            // sessionKey. A fetch error surfaces as a JSONException carrying the server's message.
            if (der == null) {
                //if secureParams, we need sessionKey to get/update the certificate
                if (!params.has("sessionKey") || params.isNull("sessionKey"))
                    throw new JSONException("SessionKey required for secureParams commands");

                String sessionKey = params.getString("sessionKey");
                ServiceResponse sr = fetchEndToEndCertificate();
                if (sr.isError())
                    throw new JSONException(sr.message);

                der = ConfigStore.getEndToEndCert();
                if (der == null)
                    throw new JSONException("Internal error storing End2end certificate");
            }

            JSONObject secParams = new JSONObject();
            // Because language and deviceTime were added above, the "*" form encrypts them too,
            // along with any sessionKey. That leaves params with only encryptionKey and
            // encryptedData.
            if (secureParams.length == 1 && secureParams[0].equals("*")) {
                Map<String, Object> merged = new HashMap<>();
                if (params != JSONObject.NULL) {
                    merged = HexJsonUtils.toMap(params);
                }

                Set entrySet = merged.entrySet();
                Iterator it = entrySet.iterator();

                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry) it.next();
                    secParams.put(entry.getKey(), entry.getValue());
                    params.remove(entry.getKey());
                }
            } else {
                // Names that are missing or null in params are skipped rather than encrypted as
                // null.
                for (final String secureParam : secureParams) {
                    if (params.has(secureParam) && !params.isNull(secureParam)) {
                        secParams.put(secureParam, params.get(secureParam));
                        params.remove(secureParam);
                    }
                }
            }

            byte[] aesKey = getEncryptionKey();

            if (aesKey == null) {
                // Logs the command and the names of the remaining plain parameters before failing.
                T4ID.logCrashlytics("createRequestJSON - encryptionKey is Null for command: " + method + " params: " + params.names());
                throw new JSONException("Unable to retrieve symmetric end2end encryption key");
            }

            // The wrapped key is sent even when no value was moved, so the server can still
            // encrypt its reply.
            byte[] wrappedKey = T4Crypto.wrapKey(der, aesKey);
            params.put("encryptionKey", Base64.encodeToString(wrappedKey, Base64.NO_WRAP));

            // encryptedData is added only when at least one value was moved.
            if (secParams.length() > 0) {
                byte[] encdata = T4Crypto.cipher(secParams.toString().getBytes(StandardCharsets.UTF_8), aesKey, true);
                params.put("encryptedData", Base64.encodeToString(encdata, Base64.NO_WRAP));
            }
        }

        int id;
        // The modulo wraps the counter without overflow: at Integer.MAX_VALUE - 1 the next value
        // is MAX_VALUE % MAX_VALUE = 0, so ids run 1 up to MAX_VALUE - 1, then 0, and are never
        // negative.
        synchronized (requestIdLock) {
            requestId = (requestId + 1) % Integer.MAX_VALUE;
            id = requestId;
        }


        JSONObject request = new JSONObject();
        request.put("jsonrpc", "2.0");
        request.put("method", method);

        request.put("params", params);

        request.put("id", id);

        return request;
    }

    /**
     * Hands out the shared AES key and counts one more holder. A new key with count 1 is made when
     * none exists or when more than 30 minutes passed since the last hand-out. Each hand-out
     * refreshes keyTimestamp, so steady use keeps a key alive. Example: created at minute 0 and
     * taken again at minute 10 (count 2); a request at minute 45 sees 35 minutes since the last
     * hand-out and gets a fresh key with count 1.
     */
    public static synchronized byte[] getEncryptionKey() {
        if (endToEndKey == null) {
            endToEndKey = T4Crypto.newAesKey(0);
            keyUseCount = 1;
        } else {
            Date now = new Date();
            if ((now.getTime() - keyTimestamp.getTime()) > (30 * 60 * 1000)) { // 30 minutes
                //keyTimestamp expired, generate new key
                endToEndKey = T4Crypto.newAesKey(0);
                keyUseCount = 1;
            } else {
                keyUseCount++;
            }
        }
        keyTimestamp = new Date();
        return endToEndKey;
    }


    /**
     * Drops one hold. At zero, both the key and the timestamp are cleared, so the next
     * getEncryptionKey makes a new key.
     */
    public static synchronized void releaseEncryptionKey() {
        keyUseCount--;
        if (keyUseCount == 0) {
            endToEndKey = null;
            keyTimestamp = null;
        }
    }

    /**
     * POSTs the request and maps the reply: -32000 for a TLS handshake failure while sending or
     * for an HTML error page, -106 for 404 with the error body, -107 for other non-200 codes, and
     * otherwise the JSON-RPC result or error. Encrypted results are deciphered with endToEndKey,
     * so the hold taken when the request was built must still be in place.
     */
    public static ServiceResponse postJson(String url, JSONObject query, int timeout) throws IOException, JSONException, GeneralSecurityException {
        URL urlObj = null;

        urlObj = new URL(url);

        byte[] outputJSONQuery = query.toString().getBytes(StandardCharsets.UTF_8);

        final HttpURLConnection conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());

        // For a plain http connection the cast fails and the exception is ignored, so these
        // settings apply only to HTTPS.
        if (T4ID.getSdkSession().getLicenseType() == T4LicenseType.INTEGRATION || T4ID.getSdkSession().skipCertCheck) {
            try {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setSSLSocketFactory(getSslSocketFactory());
                httpsConn.setHostnameVerifier(getHostnameVerifier());
            } catch (ClassCastException e) {
                //Ignore
            }
        }

        conn.setRequestMethod("POST");
        // Connecting may take 1,200,000 ms, i.e. 20 minutes; reading the response waits at most
        // the caller's timeout.
        conn.setConnectTimeout(1200000);
        conn.setReadTimeout(timeout);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // The byte length of the UTF-8 body, which differs from the character count for non-ASCII
        // text.
        conn.setRequestProperty("Content-Length", ((Long) ((long) outputJSONQuery.length)).toString());

        // Shared headers such as Cookie are added to every request.
        if (!requestHeaders.isEmpty()) {
            for (Object o : requestHeaders.entrySet()) {
                Map.Entry head = (Map.Entry) o;
                conn.setRequestProperty((String) head.getKey(), (String) head.getValue());
            }
        }

        conn.setDoInput(true);
        conn.setDoOutput(true);

        try {
            OutputStream os = conn.getOutputStream();
            os.write(outputJSONQuery);
            os.flush();
            os.close();
        } catch (SSLHandshakeException e) {
            return new ServiceResponse(-32000, e.getLocalizedMessage());
        }

        InputStream in;

        BufferedReader streamReader;

        // Reading the status completes the exchange, and the cookie handling below applies to
        // error responses as well.
        int code = conn.getResponseCode();

        // Cookies (not taken from "302 found" responses)
        if (code != HttpURLConnection.HTTP_MOVED_TEMP) {
            final String cookie = conn.getHeaderField("Set-Cookie");
            if (cookie != null) {
                storeCookies(cookie);
            }
        }

        // A 404 body is read from the error stream, because getInputStream throws for this code.
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            in = conn.getErrorStream();
            streamReader = new BufferedReader(new InputStreamReader(in));

            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            // Line breaks are replaced by '\r', so the text keeps its line boundaries in one
            // string.
            while ((inputStr = streamReader.readLine()) != null) {
                responseStrBuilder.append(inputStr).append('\r');
            }
            streamReader.close();

            String errorContent = "Network error - 404. The server returned:\n" + responseStrBuilder;
            return new ServiceResponse(-106, errorContent);
        }

        in = conn.getInputStream();

        streamReader = new BufferedReader(new InputStreamReader(in));

        StringBuilder responseStrBuilder = new StringBuilder();

        String inputStr;
        while ((inputStr = streamReader.readLine()) != null) {
            responseStrBuilder.append(inputStr).append('\r');
        }
        streamReader.close();

        String res = responseStrBuilder.toString();


        // Checked before the status code, so it also applies to a 200 reply. Example: a page
        // containing "<p>Service unavailable</p>" yields the message "Service unavailable"; a page
        // without a paragraph is returned whole.
        if (res.startsWith("<!DOCTYPE HTML PUBLIC")) {
            //La risposta da parte del server è un errore HTML

            String message = res;
            int indexOfStart = res.indexOf("<p>");
            // The search starts after the opening tag, so the closing tag must follow it. When
            // "<p>" is absent, indexOfStart is -1 and the check below keeps the whole page.
            int indexOfStop = res.indexOf("</p>", indexOfStart + 3);
            if (indexOfStart >= 0 && indexOfStop >= 0) {
                message = res.substring(indexOfStart + 3, indexOfStop);
            }

            return new ServiceResponse(-32000, message);
        } else if (code != HttpURLConnection.HTTP_OK)
            return new ServiceResponse(-107, "HTTP Response code: " + code);

        // A 200 reply that is not HTML must be a JSON object; otherwise the JSONException reaches
        // sendCommand as -103.
        JSONObject jRes = new JSONObject(res);
        ServiceResponse resp;

        // Check if call was successful
        if (jRes.has("result")) {

            // A null result counts as success with an empty body.
            if (jRes.isNull("result")) {
                resp = new ServiceResponse(0);
                resp.body = "";
            } else {
                JSONObject jResponseParams = jRes.optJSONObject("result");
                if (jResponseParams != null) {
                    // Deciphered keys are merged over the plain ones, overwriting keys with the
                    // same name, and encryptedData is then removed. A null decipher result leaves
                    // only the plain fields.
                    if (jResponseParams.has("encryptedData") && !jResponseParams.isNull("encryptedData")) {
                        try {
                            byte[] aesKey = endToEndKey;
                            if (aesKey == null) {
                                throw new JSONException("End2End session encryption key not found");
                            }
                            byte[] encData = Base64.decode(jResponseParams.getString("encryptedData"), Base64.NO_WRAP);

                            byte[] data = T4Crypto.decipher(encData, aesKey, true);
                            if (data != null) {
                                String dataStr = new String(data, StandardCharsets.UTF_8);
                                JSONObject merged = new JSONObject(dataStr);
                                Iterator<String> it = merged.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    jResponseParams.put(key, merged.get(key));
                                }
                            }
                        } catch (T4WrongPinException e) {
                            // A T4WrongPinException becomes a JSONException, which sendCommand
                            // reports as -103.
                            Log.e(TAG, e.getMessage(), e);
                            throw new JSONException(e.getMessage());
                        } catch (T4DecipherException e) {
                            // -3001 is one of the codes sendCommand answers by refetching the
                            // certificate and retrying.
                            Log.e(TAG, e.getMessage(), e);
                            return new ServiceResponse(-3001);
                        }
                        jResponseParams.remove("encryptedData");
                    }

                    resp = new ServiceResponse(0);
                    resp.body = jResponseParams.toString();
                } else {
                    JSONArray jResponseParamsA = jRes.optJSONArray("result");
                    if (jResponseParamsA != null) {
                        resp = new ServiceResponse(0);
                        resp.body = jResponseParamsA.toString();
                    } else {
                        // A number, boolean or string result is returned as its string form.
                        String result = jRes.optString("result");

                        if (result == null) {
                            throw new JSONException("result key error: " + jRes.toString());
                        }
                        resp = new ServiceResponse(0);
                        resp.body = result;
                    }
                }
            }
        } else if (jRes.has("error")) {
            try {
                JSONObject jErrory = jRes.getJSONObject("error");
                String msg;
                int code2;

                // The status is -103 unless both code and message are present; only then does the
                // server's code become the status and its message the text.
                if (!jErrory.has("code")) {
                    resp = new ServiceResponse(-103);
                    resp.message = "Error code missing";
                } else if (!jErrory.has("message")) {
                    code2 = jErrory.getInt("code");
                    resp = new ServiceResponse(-103);
                    resp.message = "Error message missing";
                } else {
                    code2 = jErrory.getInt("code");
                    msg = jErrory.getString("message");
                    resp = new ServiceResponse(code2);
                    resp.message = msg;
                }

            } catch (JSONException e) {
                Log.e(TAG, res, e);
                throw e;
            }
        } else {
            // A reply with neither result nor error is treated as malformed.
            resp = new ServiceResponse(-103);
            resp.message = "Error and result field are missing";
        }
        return resp;
    }

    /**
     * Merges a Set-Cookie header into the Cookie entry of requestHeaders, changing only cookies
     * already there. Nothing happens when no Cookie header exists yet or the input is blank, so
     * this never creates the first cookie.
     */
    public static void storeCookies(String cookieHeader) {

        String cookies = requestHeaders.get("Cookie");

        if (AppHelpers.isBlank(cookies) || AppHelpers.isBlank(cookieHeader))
            return;

        Properties cookie = new Properties();
        String[] oldCookies, newCookies;
        oldCookies = cookies.split(";");

        if (oldCookies.length < 1)
            return;

        for (int i = 0; i < oldCookies.length; i++) {
            oldCookies[i] = oldCookies[i].trim();
            // A part without exactly one '=' is kept as a name with an empty value and rebuilt
            // later as "name=".
            String[] pairs = oldCookies[i].split("=");
            if (pairs.length != 2)
                cookie.setProperty(oldCookies[i], "");
            else
                cookie.setProperty(pairs[0], pairs[1]);
        }

        // Attributes such as Path are split out like cookies but are ignored unless a stored
        // cookie has the same name.
        newCookies = cookieHeader.split(";");

        // only cookies already stored are updated
        boolean mod = false;
        if (newCookies.length >= 1) {
            for (int i = 0; i < newCookies.length; i++) {
                newCookies[i] = newCookies[i].trim();
                String[] pairs = newCookies[i].split("=");
                if (pairs.length == 2) {
                    String v = cookie.getProperty(pairs[0]);
                    // Example: with "a=1; b=2" stored, the header "a=3; Path=/" updates only a,
                    // giving "a=3" and "b=2". A header "a=1" changes nothing, so mod stays false
                    // and the header is left untouched.
                    if (v != null && v.compareTo(pairs[1]) != 0) {
                        mod = true;
                        cookie.setProperty(pairs[0], pairs[1]);
                    }
                }
            }
        }

        if (mod) {
            String allCookies = null;

            // Properties returns keys in hash order, so the rebuilt header may list cookies in a
            // different order than before.
            Enumeration<Object> e = cookie.keys();
            boolean first = true;
            while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                String v = cookie.getProperty(k);
                if (first) {
                    first = false;
                    allCookies = k + "=" + v;
                } else {
                    allCookies += ";" + k + "=" + v;
                }
            }

            if (!AppHelpers.isBlank("Cookie")) {
                // One put replaces the header at once, so no request sees it missing.
                if (allCookies != null)
                    requestHeaders.put("Cookie", allCookies);
                else
                    requestHeaders.remove("Cookie");
            }
        }
    }
}

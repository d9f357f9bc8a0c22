/*
 * Static entry point that holds process-wide state (context, session credentials, Realm
 * configuration and instance, token store, provider names) and offers the calls built on it. init
 * must run first: it sets up Realm, the Authorization header in T4Command.requestHeaders, the
 * provider names and the token store, moves tokens from the content resolver into the Realm store
 * when needed, and makes sure a tokens salt is stored. Until then the getters throw
 * IllegalStateException. The network calls build session params and pass them to
 * T4Command.sendAsync with a response callback, while verifyQrPayload checks a scanned payload
 * locally against a certificate's RSA key.
 */
package app.remote.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.sdk.v2.database.RCertificates;
import com.syvoto.time4eid.sdk.v2.exceptions.T4CIAGenException;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4ContentResolver;
import com.syvoto.time4eid.sdk.v2.models.T4RealmTokenStore;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.callback.DispatchingCallback;
import app.format.KeyValueFormatter;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.network.HexJsonUtils;
import app.network.T4Command;
import push.PushCallback;
import app.storage.StoreOption;
import a0.FileNameBuilder;

import io.realm.f0_2;
import io.realm.g0_2;
import io.realm.internal.q_2;
import io.realm.RealmResults;
import io.realm.p_2;
import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSAEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;

import p5.k_2;

/**
 * Never instantiated for its state: every member is static, so all callers in the process share
 * one context, session, Realm and token store.
 */
public abstract class T4ID {
    /**
     * When null, logCrashlytics does nothing at all.
     */
    public static PushCallback crashReporter;
    /**
     * Assigned at the start of every init call, before the guard that decides whether the rest of
     * init runs.
     */
    public static Context appContext;
    /**
     * Non-null only after the first init that got past the guard, so later init calls skip setup.
     */
    public static ClientCredentials sdkSession;
    public static String[] providerNames;
    /**
     * Created reflectively in init; stays null if that fails, and getTokenStore then throws.
     */
    public static Object tokenStore;
    /**
     * Built once by the first init and reused as the Realm default configuration by later ones.
     */
    public static g0_2 realmConfiguration;
    /**
     * Cached main-thread instance shared by getRealm and compared against in closeRealm.
     */
    public static Realm realm;
    public static String defaultSalt;
    // the app name that Time4eIDApp sets at start (ClientCredentials reads the same string)
    public static String appName;
    public static final StoreOption encryptionKey = new StoreOption(17);

    /**
     * Posts the message with the elapsed time, current time minus core.c in milliseconds, onto
     * controller.d. It throws NullPointerException when crashReporter is set but the component
     * lookup returns null.
     */
    public static void logCrashlytics(String message) {
        if (crashReporter != null) {
            Context context = Time4eIDApp.context;
            l5.d_2 crashlytics = (l5.d_2) c5.g_2.c().b(l5.d_2.class);
            if (crashlytics != null) {
                k_2 core = crashlytics.a;
                core.getClass();
                long currentTimeMillis = System.currentTimeMillis() - core.c;
                com.google.firebase.crashlytics.internal.common.a_2 controller = core.f;
                controller.getClass();
                controller.d.B(new p5.g_2(controller, currentTimeMillis, message));
                return;
            }
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
    }

    /**
     * Guarded getter: returns the context stored by init, or logs and throws IllegalStateException
     * so callers fail fast before init.
     */
    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        Log.e("com.syvoto.time4eid.sdk.v2.T4ID", "T4ID_SDK not initialized. Please call method T4ID.init(Context)");
        throw new IllegalStateException("T4ID_SDK not initialized. Please call method T4ID.init(Context)");
    }

    /**
     * Same guard as getAppContext, for the credentials object created in init.
     */
    public static ClientCredentials getSdkSession() {
        if (sdkSession != null) {
            return sdkSession;
        }
        Log.e("com.syvoto.time4eid.sdk.v2.T4ID", "T4ID_SDK not initialized. Please call method T4ID.init(Context)");
        throw new IllegalStateException("T4ID_SDK not initialized. Please call method T4ID.init(Context)");
    }

    /**
     * On the main thread one instance is cached under the class lock and returned on every call.
     * On any other thread each call goes to Realm.getDefaultInstance() again and nothing is cached.
     */
    public static Realm getRealm() {
        // The thread test decides whether the shared instance may be handed out.
        boolean flag = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (flag) {
            synchronized(T4ID.class) {
                // Lazy creation inside the lock, so two main-thread callers can't each open an
                // instance.
                if (realm == null)
                    realm = Realm.getDefaultInstance();
                return realm;
            }
        }
        else
            return Realm.getDefaultInstance();
    }


    /**
     * Returns Object because init may hold either store type; the salt check at the end of init
     * handles both T4RealmTokenStore and T4ContentResolver.
     */
    public static Object getTokenStore()
    {
        if (tokenStore != null) {
            return tokenStore;
        }
        Log.e("com.syvoto.time4eid.sdk.v2.T4ID", "T4ID_SDK not initialized. Please call method T4ID.init(Context)");
        throw new IllegalStateException("T4ID_SDK not initialized. Please call method T4ID.init(Context)");
    }
    /**
     * array must be non-null because its length is read. Setup runs only when context is null or
     * no session exists yet, so a second call with a context only replaces appContext.
     */
    public static void init(String[] array, Context context) {
        appContext = context;
        ClientCredentials credentials = new ClientCredentials();
        if (appContext == null || sdkSession == null) {
            // Realm.init is serialized on the Realm class lock so concurrent callers don't
            // initialize it twice.
            synchronized(Realm.class) {
                Realm.init(context);
            }
            if (realmConfiguration == null) {
                f0_2 realmBuilder = new f0_2(io.realm.e_2.g);
                realmBuilder.c = 26L;
                realmBuilder.d = encryptionKey;
                realmBuilder.k = true;
                realmConfiguration = realmBuilder.a();
            }
            // Set on every run of the body so getRealm's Realm.getDefaultInstance uses this
            // configuration.
            Realm.setDefaultConfiguration(realmConfiguration);

            sdkSession = credentials;
            String accessToken = credentials.accessToken;
            String accessTokenValue;
            String accessTokenName;
            // The header is only touched when an access token exists. For example, type "Bearer"
            // and token "x" give a value built from "Bearer", a space and "x", and with no type
            // the value is built from "Token " and "x".
            if (AppHelpers.isNotBlank(accessToken)) {
                String accessTokenScheme = credentials.tokenType;
                if (AppHelpers.isNotBlank(accessTokenScheme)) {
                    accessTokenName = KeyValueFormatter.join(accessTokenScheme, " ", accessToken);
                } else {
                    accessTokenName = FileNameBuilder.concat("Token ", accessToken);
                }

                accessTokenValue = accessTokenName;
                accessTokenName = "Authorization";
                if (!AppHelpers.isBlank(accessTokenName)) {
                    Map requestHeaders = T4Command.requestHeaders;
                    // Removing first means an older Authorization value never survives when the
                    // new one is put.
                    requestHeaders.remove(accessTokenName);
                    if (accessTokenValue != null) {
                        requestHeaders.put(accessTokenName, accessTokenValue);
                    }
                }
            }
            byte[] initVector = new byte[16];
            byte[] seedBytes = ConfigStore.keyBytes;
            String initVectorStr = Base64.encodeToString(initVector, Base64.DEFAULT);
            ConfigStore.putConfig("initVector", initVectorStr);
            String defaultTokenSaveSalt = null;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored value is accepted as the salt only when it is exactly 32 characters, the
            // length of 16 random bytes in hex as made below; otherwise the salt stays null.
            if (sharedPreferences.contains("coreCipherConfig")) {
                String cipherConfig = sharedPreferences.getString("coreCipherConfig", "");
                if (cipherConfig.length() == 32) {
                    defaultTokenSaveSalt = sharedPreferences.getString("coreCipherConfig", (String)null);
                }
            }

            // An empty list leaves providerNames null, not an empty array, so readers must check
            // for null.
            if (array.length == 0) {
                Log.w("com.syvoto.time4eid.sdk.v2.T4ID", "T4ID_SDK initialization: providers list is empty or null");
                providerNames = null;
            } else {
                providerNames = new String[array.length];

                for(int index = 0; index < array.length; ++index) {
                    // Each name is prefixed; for example, "abc" becomes
                    // "com.syvoto.time4id.cp.provider.abc".
                    providerNames[index] = "com.syvoto.time4id.cp.provider." + array[index];
                }
            }

            // If the public no-arg constructor call fails, the error is only logged and
            // getTokenStore below throws IllegalStateException.
            try {
                Constructor tokenStoreInstance = T4RealmTokenStore.class.getConstructor();
                tokenStore = tokenStoreInstance.newInstance();
            } catch (Exception e) {
                Log.e("com.syvoto.time4eid.sdk.v2.T4ID", e.getMessage(), e);
            }

            ConfigStore.disableServiceToken();
            T4ContentResolver t4ContentResolver = new T4ContentResolver();

            String storageConfig = ConfigStore.getConfig("storageType");
            String defaultTokenSaveSalt2;
            int storageTypeValue;
            // A blank storageType counts as 0; a non-numeric stored value makes Integer.parseInt
            // throw NumberFormatException out of init.
            if (AppHelpers.isBlank(storageConfig)) {
                defaultTokenSaveSalt2 = "0";
            } else {
                defaultTokenSaveSalt2 = storageConfig;
            }
            storageTypeValue = Integer.parseInt(defaultTokenSaveSalt2);
            // Type 0 is a first run: it is simply marked as 1 and nothing is migrated.
            if (storageTypeValue == 0) {
                defaultTokenSaveSalt2 = Integer.toString(1);
                ConfigStore.putConfig("storageType", defaultTokenSaveSalt2);
            } else {
                defaultTokenSaveSalt2 = ConfigStore.getConfig("storageType");
                String defaultTokenSaveSalt5;
                if (AppHelpers.isBlank(defaultTokenSaveSalt2)) {
                    defaultTokenSaveSalt5 = "0";
                } else {
                    defaultTokenSaveSalt5 = defaultTokenSaveSalt2;
                }

                storageTypeValue = Integer.parseInt(defaultTokenSaveSalt5);
                // Migration runs when the type is 2 or the content resolver still holds tokens;
                // the type is set to 1 before the copy starts.
                if (storageTypeValue == 2||!t4ContentResolver.getTokenList().isEmpty()) {
                    defaultTokenSaveSalt2 = Integer.toString(1);
                    ConfigStore.putConfig("storageType", defaultTokenSaveSalt2);
                    defaultTokenSaveSalt2 = t4ContentResolver.getConfigValue("TokensSalt");
                    String defaultTokenSaveSalt4;
                    // The salt stored in the content resolver wins; the 32-character preference
                    // value is the fallback and may be null.
                    if (AppHelpers.isBlank(defaultTokenSaveSalt2)) {
                        defaultTokenSaveSalt4 = defaultTokenSaveSalt;
                    } else {
                        defaultTokenSaveSalt4 = defaultTokenSaveSalt2;
                    }

                    T4RealmTokenStore realmTokenStore = (T4RealmTokenStore) tokenStore;
                    int n = 0;
                    List<T4Token> tokenList = t4ContentResolver.getTokenList();
                    if (!tokenList.isEmpty()) {
                        // A token that prepareToken accepts is inserted into the Realm store and
                        // then deleted from the resolver, so it exists in one store at a time.
                        for (T4Token t4Token : tokenList) {
                            try {
                                if (ConfigStore.prepareToken(t4Token, defaultTokenSaveSalt4)) {
                                    realmTokenStore.insertToken(t4Token);
                                    t4ContentResolver.deleteToken(t4Token.getTokenId());

                                } else {
                                    // Rejected tokens stay in the resolver and are counted. A
                                    // token whose step throws is logged and neither counted nor
                                    // deleted.
                                    ++n;
                                }
                            } catch (IllegalAccessError | T4CIAGenException e) {
                                Log.e("com.syvoto.time4eid.sdk.v2.T4ID", e.getMessage(), e);
                            }
                        }
                    }

                    // Example: 5 tokens with one rejected and one throwing gives privateTokens 5
                    // and notMigratedTokens 1. A failed write is logged and init carries on.
                    try {
                        defaultTokenSaveSalt2 = Integer.toString(tokenList.size());
                        t4ContentResolver.setConfigValue("privateTokens", defaultTokenSaveSalt2);
                        defaultTokenSaveSalt2 = Integer.toString(n);
                        t4ContentResolver.setConfigValue("notMigratedTokens", defaultTokenSaveSalt2);
                    } catch (Exception e2) {
                        Log.w("com.syvoto.time4eid.sdk.v2.T4ID", "t4ContentResolver setConfigValue write key\\value failed during try to migrate from shared config... continue!\n" + e2.getMessage());
                    }
                }
            }

            // This local shadows the static field but reads the same object through the guarded
            // getter, so a failed construction surfaces here.
            Object tokenStore = getTokenStore();

            String defaultTokenSaveSalt3;
            // With no usable preference salt, 16 random bytes are written out as 32 hex
            // characters.
            if (AppHelpers.isBlank(defaultTokenSaveSalt)) {
                SecureRandom secureRandom = new SecureRandom();
                byte[] saltRandomGenerator10B = new byte[16];
                secureRandom.nextBytes(saltRandomGenerator10B);
                defaultTokenSaveSalt3 = HexJsonUtils.toHexString(saltRandomGenerator10B, false);
            } else {
                defaultTokenSaveSalt3 = defaultTokenSaveSalt;
            }

            String storedTokenSaveSalt;
            // The salt is written only when the store has none yet, so an existing stored salt is
            // never replaced.
            if (tokenStore instanceof T4RealmTokenStore) {
                storedTokenSaveSalt = ((T4RealmTokenStore)tokenStore).getConfigValue("TokensSalt");
                if (AppHelpers.isBlank(storedTokenSaveSalt)) {
                    ((T4RealmTokenStore) tokenStore).setConfigValue("TokensSalt", defaultTokenSaveSalt3);
                }
            } else {
                // Any other store type stops init with IllegalStateException.
                if (!(tokenStore instanceof T4ContentResolver)) {
                    throw new IllegalStateException("The specified token store does not exist");
                }

                storedTokenSaveSalt = ((T4ContentResolver)tokenStore).getConfigValue("TokensSalt");
                if (AppHelpers.isBlank(storedTokenSaveSalt)) {
                    ((T4ContentResolver)tokenStore).setConfigValue("TokensSalt", defaultTokenSaveSalt3);
                }
            }
        }
    }



    /**
     * The request is sent asynchronously under the "listDevices" tag and its reply goes to
     * DeviceTokenParser. If building the params fails, the callback gets code -103 and a null
     * result at once, and nothing is sent.
     */
    public static void listDevices(ResultCallback callback) {
        final JSONObject jsonParams;
        String requestTag = "listDevices";
        try {
            jsonParams = T4Command.buildSessionParams(false);
            T4Command.sendAsync(T4Command.endpointUrl, requestTag, jsonParams, null, new DeviceTokenParser(callback, 0));
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.T4ID", e.getMessage(), e);
            callback.onResult(new ServiceResponse(-103, "error while creating the request"), null);
        }
    }

    /**
     * Parses encoded certificate bytes with the "SC" provider and checks validity against the
     * current time, so an expired or not yet valid certificate raises a CertificateException
     * subclass. A missing provider is rethrown unchecked as RuntimeException.
     */
    public static X509Certificate parseCertificate(byte[] certificateBase64) throws CertificateException {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "SC");
            InputStream derCertificateInputStream = new ByteArrayInputStream(certificateBase64);
            Certificate certificate = cf.generateCertificate(derCertificateInputStream);
            if (certificate != null) {
                if (certificate.getType().equalsIgnoreCase("X.509")) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    x509Certificate.checkValidity();
                    return x509Certificate;
                } else {
                    throw new CertificateException("invalid X509 certificate format");
                }
            } else {
                throw new CertificateException("invalid X509 certificate");
            }
        } catch (NoSuchProviderException e) {
            throw new RuntimeException("Certificate provider not found.", e);
        }
    }


    /**
     * Asks the server to move the session from the given device id with returnTokens false. A JSON
     * failure reports -103 to the callback and sends nothing.
     */
    public static void migrateDevice(final String deviceUUIDFrom, final ResultCallback callback) {
        final JSONObject jsonParams;
        try {
            jsonParams = T4Command.buildSessionParams(false);
            jsonParams.put("migrateDeviceFrom", deviceUUIDFrom);
            jsonParams.put("returnTokens", false);
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.T4ID", e.getMessage(), e);
            callback.onResult(new ServiceResponse(-103, "error while creating the request"), null);
            return;
        }

        T4Command.sendAsync(T4Command.endpointUrl, "migrateDevice", jsonParams, null, new TokenResponseCallback(callback, 0));
    }

    /**
     * Payload layout: 21 clear header bytes, one RSA block decrypted with the certificate's public
     * key, then an optional clear trailer appended to the decrypted bytes. The decrypted blob
     * holds a 32-byte SHA-256 hash, a 32-byte token id, a CA name length byte and name, then a
     * message length byte and message. Every outcome goes to callback.handleBarcodeResponse.
     */
    public static void verifyQrPayload(byte[] qrPayload, X509Certificate cmsSignCertificate, DispatchingCallback callback) {
        byte contentLength;
        int caLength;
        String tag;
        try {
            PublicKey publicCmsKey = cmsSignCertificate.getPublicKey();
            // Only RSA keys are accepted; the CertificateException is reported with code -51 by
            // the catch below.
            if (!(publicCmsKey instanceof RSAPublicKey)) {
                throw new CertificateException("Unsupported key type (not an RSA key!)");
            }
            RSAPublicKey publicKeyRsa = (RSAPublicKey)publicCmsKey;
            RSAKeyParameters keyParams = new RSAKeyParameters(false, publicKeyRsa.getModulus(), publicKeyRsa.getPublicExponent());

            PKCS1Encoding decipher = new PKCS1Encoding(new RSAEngine());
            decipher.init(false, keyParams);
            // Minimum payload size is the 21 clear bytes plus one cipher block; for example, a
            // 256-byte block needs at least 277 bytes, and anything shorter is reported as -50.
            int headerLengthWithCASize = 20 + 1 + decipher.getInputBlockSize();
            if(qrPayload.length < headerLengthWithCASize) {
                tag = String.format(getAppContext().getResources().getString(R.string.qrscan_error_payload_too_short), String.valueOf(qrPayload.length));
                callback.handleBarcodeResponse(new ServiceResponse(-50, tag), null, null, null);
                return;
            }
            // Only the block right after the clear header is decrypted; a PKCS#1 padding failure
            // lands in the InvalidCipherTextException catch with code 517.
            byte[] encryptedBlob = Arrays.copyOfRange(qrPayload, 20+1, headerLengthWithCASize);
            byte[] decryptedBlob = decipher.processBlock(encryptedBlob, 0, encryptedBlob.length);
            // Trailer bytes beyond the block are clear and are appended so the offsets below treat
            // them as one blob.
            if(qrPayload.length > headerLengthWithCASize) {
                byte[] unencryptedTrailer = Arrays.copyOfRange(qrPayload, headerLengthWithCASize, qrPayload.length);
                char[] hexDigits = HexJsonUtils.upperHexDigits;
                byte[] joinedBlob = new byte[decryptedBlob.length + unencryptedTrailer.length];
                System.arraycopy(decryptedBlob, 0, joinedBlob, 0, decryptedBlob.length);
                System.arraycopy(unencryptedTrailer, 0, joinedBlob, decryptedBlob.length, unencryptedTrailer.length);
                decryptedBlob = joinedBlob;
            }
            //decoding payload
            SHA256Digest sha256Digest = new SHA256Digest();
            int salt_data_mark_len = sha256Digest.getDigestSize();
            // The blob must reach past the hash and token id (64 bytes) to hold the CA name length
            // byte at offset 64.
            if(decryptedBlob.length <= salt_data_mark_len+32) {
                tag = String.format(getAppContext().getResources().getString(R.string.qrscan_error_payload_too_short), String.valueOf(qrPayload.length));
                callback.handleBarcodeResponse(new ServiceResponse(-50, tag), null, null, null);
                return;
            }
            int dataMarkOffset = (salt_data_mark_len+32);
            contentLength = decryptedBlob[dataMarkOffset];
            // Masking with 0xFF reads the length byte as unsigned, 0 to 255, instead of a negative
            // Java byte.
            caLength = (int)contentLength & 0x000000FF;

            // Example: a name length of 5 puts the name at 65 to 69 and the message length byte at
            // 70.
            int confDataendOffset = ((dataMarkOffset+1)+caLength);
            if(decryptedBlob.length <= confDataendOffset) {
                tag = String.format(getAppContext().getResources().getString(R.string.qrscan_error_payload_too_short), String.valueOf(qrPayload.length));
                callback.handleBarcodeResponse(new ServiceResponse(-50, tag), null, null, null);
                return;
            }
            contentLength = decryptedBlob[confDataendOffset];
            int caTagLength = (int)contentLength & 0x000000FF;

            // Continuing the example, a message length of 3 puts the end at 74, so the blob needs
            // at least 74 bytes.
            int caTAGendOffset = ((confDataendOffset+1)+caTagLength);
            if(decryptedBlob.length < caTAGendOffset) {
                tag = String.format(getAppContext().getResources().getString(R.string.qrscan_error_payload_too_short), String.valueOf(qrPayload.length));
                callback.handleBarcodeResponse(new ServiceResponse(-50, tag), null, null, null);
                return;
            }
            // The token id is the 32 bytes right after the hash, rendered as hex for T4TokenId.
            byte[] tokenIdByteArray = Arrays.copyOfRange(decryptedBlob, salt_data_mark_len, dataMarkOffset);
            String token_id_hex_str = HexJsonUtils.toHexString(tokenIdByteArray, true);
            T4TokenId tokenId = new T4TokenId(token_id_hex_str);
            byte[] inSignedHash = Arrays.copyOf(decryptedBlob, salt_data_mark_len);
            byte[] outCalculatedSignHash = new byte[salt_data_mark_len];
            // The hash covers the 21 clear header bytes plus the blob from the token id up to the
            // end of the message; the first 32 bytes of the blob are the expected hash.
            sha256Digest.update(qrPayload, 0, 21);
            sha256Digest.update(decryptedBlob, salt_data_mark_len, (caTAGendOffset-salt_data_mark_len)); //hashable data
            sha256Digest.doFinal(outCalculatedSignHash, 0);

            String signal_hash_hex_str = HexJsonUtils.toHexString(inSignedHash, false);
            String calculated_signal_hash_hex_str = HexJsonUtils.toHexString(outCalculatedSignHash, false);

            // Only a matching hash yields the token id, CA name and message; otherwise code -52 is
            // reported with null values.
            if(Arrays.equals(outCalculatedSignHash, inSignedHash)) {
                byte[] encCAkey = Arrays.copyOfRange(decryptedBlob, dataMarkOffset+1, confDataendOffset);
                // Decoded with the platform default charset, unlike the message below, which is
                // read as UTF-8.
                String caNameStr = new String(encCAkey);

                String optionalMessageStr=null;
                // A message length of 0 leaves the message null.
                if(caTagLength>0) {
                    int startOffset = confDataendOffset + 1;
                    // a length of 255 means the message runs to the end of the blob
                    int endOffset = startOffset + (caTagLength == 255? decryptedBlob.length - startOffset : caTagLength);
                    byte[] optionalMessage = Arrays.copyOfRange(decryptedBlob, startOffset, endOffset);
                    optionalMessageStr = new String(optionalMessage, Charset.forName("UTF-8"));
                }

                callback.handleBarcodeResponse(new ServiceResponse(), tokenId, caNameStr, optionalMessageStr);
            } else {
                tag = getAppContext().getResources().getString(R.string.qrscan_error_data_signature_verify_failed);
                callback.handleBarcodeResponse(new ServiceResponse(-52, tag), null, null, null);
            }

        } catch (CertificateException cert_ex) {
            callback.handleBarcodeResponse(new ServiceResponse(-51,
                    cert_ex.getLocalizedMessage()), null, null, null);

        } catch (InvalidCipherTextException c_ex) {
            int t4t_err = 517;
            callback.handleBarcodeResponse(new ServiceResponse(t4t_err,
                    c_ex.getLocalizedMessage()), null, null, null);
        }
    }

    /**
     * Closes instances from getRealm except the cached main-thread one, which stays open for
     * reuse. A null argument is ignored only while no instance is cached.
     */
    public static void closeRealm(io.realm.Realm realmInstance) {
        if(realmInstance != realm)
            realmInstance.close();
    }


    /**
     * Sends the names of all locally stored RCertificates so the server can tell which ones the
     * device already has. The list is added only when non-empty, and a JSON error reports -102
     * without sending.
     */
    public static void getQRCertificate(final ResponseCallback callback) {

        final JSONObject jsonParams;
        try {
            jsonParams = T4Command.buildSessionParams(false);
            Realm realm = getRealm();
            RealmResults<RCertificates> certList = realm.where(RCertificates.class).findAll();
            if(certList.size() > 0) { //list not empty!
                JSONArray jsonList = new JSONArray();
                q_2 certIterator = new p_2(certList);
                while (certIterator.hasNext()) {
                    RCertificates currCert = (RCertificates) certIterator.next();
                    jsonList.put(currCert.getCertificateName());
                }

                jsonParams.put("certificateIds", jsonList);
            }
            // The instance goes back through closeRealm, so a worker-thread instance is closed
            // while the main-thread one is kept.
            closeRealm(realm);
        }catch (JSONException e) {
            callback.onResponseReceived(new ServiceResponse(-102, e.getLocalizedMessage()));
            return;
        }

        String memberSequenceTag = "certificateIds";
        // The single expected tag "certificateIds" is passed with the request, and the reply goes
        // to CertificateCallback.
        String[] expectedSequenceTags = new String[]{memberSequenceTag};
        T4Command.sendAsync(T4Command.endpointUrl, "getQRCertificate", jsonParams, expectedSequenceTags, new CertificateCallback(0, callback));

    }
}

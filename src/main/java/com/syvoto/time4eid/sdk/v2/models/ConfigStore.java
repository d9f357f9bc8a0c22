/*
 * Keeps the SDK's string settings as key/value RConfig rows in Realm, opening and closing a Realm
 * around every read or write of a setting. Derived device identifiers build on these settings: the
 * cia and cid values are computed once with SHA-256, stored under their own keys and read back
 * from the store on every later call. A per-install key is also read from, or first written to,
 * the default shared preferences when the class is initialised. prepareToken ties these together
 * by stamping a token with the cia before deciding whether its share must go to the backend.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import app.network.HexJsonUtils;
import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;
import app.request.TaskRunner;
import app.tasks.TaskCallbacks;
import app.format.KeyValueFormatter;
import a0.FileNameBuilder;
import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.google.android.gms.internal.mlkit_vision_barcode.x0_2;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.exceptions.T4CIAGenException;

import io.realm.Realm;

/**
 * All members are static, so the settings are reached without creating an instance.
 */
public abstract class ConfigStore {

    // The local key (64 hex digits) is made at random on the first start and kept in the app's
    // private preferences under "localKey", so each install has its own.
    public static final byte keyBytes[] = HexJsonUtils.fromHexString(localKey(T4ID.getAppContext()));

    /**
     * Called from the keyBytes initializer, so T4ID.getAppContext() must already return a context
     * the first time any ConfigStore member is used; once the key exists, later calls return the
     * stored string unchanged.
     */
    private static String localKey(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.contains("localKey")) {
            // commit() writes synchronously, so the new value is stored before the read below
            // returns it for keyBytes.
            preferences.edit().putString("localKey", HexJsonUtils.toHexString(T4Crypto.newAesKey(0), false)).commit();
        }
        return preferences.getString("localKey", null);
    }

    /**
     * Returns null when no row has this key; the value is copied into a String before the Realm is
     * closed, because a Realm object cannot be read after its Realm closes.
     */
    public static String getConfig(String key) {
        Realm realm = T4ID.getRealm();

        RConfig config = (RConfig) realm.where(RConfig.class).equalTo("key", key).findFirst();
        String result = config == null ? null : config.getValue();

        T4ID.closeRealm(realm);
        return result;
    }

    /**
     * The existing row, or null when there is none, is handed with the key and value to a
     * TaskRunner, and executeTransaction runs it synchronously before the Realm is closed.
     */
    public static void putConfig(String key, String value) {
        Realm realm = T4ID.getRealm();

        RConfig config = (RConfig) realm.where(RConfig.class).equalTo("key", key).findFirst();
        realm.executeTransaction(new TaskRunner(config, key, value, 0x5));

        T4ID.closeRealm(realm);
    }

    /**
     * True only when a row is stored under the alias built from the prefix and shareRef and that
     * row's key is not blank; the row's value is not looked at.
     */
    public static boolean hasServerHalfKey(String shareRef) {
        Realm realm = T4ID.getRealm();

        String alias = FileNameBuilder.concat("server-halfkey-", shareRef);
        RConfig shareKey = (RConfig) realm.where(RConfig.class).equalTo("key", alias).findFirst();
        String result = shareKey == null ? null : shareKey.getKey();

        T4ID.closeRealm(realm);

        return AppHelpers.isNotBlank(result);
    }

    /**
     * Returns the stored cia when there is one; otherwise hashes the x0_2.e string, the
     * first-install time in decimal and the package name, joined in that order with no separators
     * (e.g. "ab" + "12345" + "com.x" gives "ab12345com.x"), and stores the hex digest under "cia".
     */
    public static String getOrCreateCia() throws T4CIAGenException {
        Context context = T4ID.getAppContext();
        String cia = getConfig("cia");
        if (AppHelpers.isNotBlank(cia)) {
            return cia;
        }
        // CIA
        String deviceID = x0_2.e(context).toString();
        Long installTime = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(
                    context.getPackageName(),
                    0
            );
            installTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged here; installTime stays null, so the method throws below
            // and nothing is stored.
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Config", e.getMessage(), e);
        }

        String packageName = context.getPackageName();

        if (installTime != null) {
            StringBuilder phrase = new StringBuilder();
            phrase.append(deviceID);
            phrase.append(installTime.toString());
            phrase.append(packageName);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] result = T4Crypto.sha256(phrase.toString().getBytes());

            cia = HexJsonUtils.toHexString(result, false);

            putConfig("cia", cia);

            return cia;
        } else {
            throw new T4CIAGenException("Installation date error");
        }
    }

    /**
     * Cached like the cia. On first use it hashes the x0_2.e string, extended through
     * KeyValueFormatter.join with "/" and the clientId when that is not blank. Because the result
     * is stored, a clientId that changes later leaves the cid as it was. T4ID.getSdkSession() must
     * not return null here.
     */
    public static String getOrCreateCid() {
        Context context = T4ID.getAppContext();
        String cid = getConfig("cid");
        if (AppHelpers.isNotBlank(cid)) {
            return cid;
        }
        String deviceID = x0_2.e(context).toString();

        ClientCredentials credentials = T4ID.getSdkSession();
        if(AppHelpers.isNotBlank(credentials.clientId))
            deviceID = KeyValueFormatter.join(deviceID, "/").append(credentials.clientId).toString();

        byte[] result = T4Crypto.sha256(deviceID.getBytes());
        cid = HexJsonUtils.toHexString(result, false);
        putConfig("cid", cid);
        return cid;
    }

    // when the stored flag equals "2", the service token is switched off and storage type 2 is selected
    public static void disableServiceToken(){

        // The comparison ignores case and tolerates a missing flag; once run, the flag reads
        // "false", so later calls change nothing.
        String storage_Required = getConfig("serviceTokenRequired");
        if(storage_Required != null && storage_Required.equalsIgnoreCase(String.valueOf(2))) {
            putConfig("serviceTokenRequired", Boolean.toString(false));
            putConfig("storageType", Integer.toString(2));
        }
    }

    public static String getUserLogged() {
        return getConfig("userLogged");
    }

    /**
     * Does nothing when no row has the key.
     */
    public static void removeConfig(String key) {
        Realm realm = T4ID.getRealm();

        RConfig config = (RConfig) realm.where(RConfig.class).equalTo("key", key).findFirst();

        if (config != null) {
            realm.executeTransaction(new TaskCallbacks(config, 0x9));
        }

        T4ID.closeRealm(realm);
    }

    /**
     * The certificate is stored as Base64 without line breaks; null is returned when it is absent
     * or blank.
     */
    public static byte[] getEndToEndCert() {
        String cert = getConfig("endToEndCert");
        if(AppHelpers.isBlank(cert))
            return null;

        return Base64.decode(cert, Base64.NO_WRAP);
    }

    public static String getSessionKey() {
        return getConfig("sessionKey");
    }

    /**
     * getOrCreateCia runs first, so a failure to derive the cia throws before the token is
     * touched. A PIN-protected token also gets the salt; any other token that is not implicitly
     * upgraded returns false with only the cia set. Both accepted paths mark the share as required
     * on the backend and return true.
     */
    public static boolean prepareToken(T4Token token, String tokenSalt) throws T4CIAGenException {
        // write CIA
        String deviceCia = getOrCreateCia();
        token.setTokenCIA(deviceCia);

        // write salt
        if(token.getProtection().isPinProtection()){
            token.setTokenSalt(tokenSalt);
        }
        else if(!token.isImplicitTokenUpgraded()) {
            return false;
        }

        token.setRequiredShareOnBackend(true);
        return true;
    }
}

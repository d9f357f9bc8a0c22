package com.google.android.gms.internal.mlkit_vision_barcode;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;

import android.util.Base64;

import com.syvoto.time4eid.sdk.v2.database.RSecurePinCertificate;
import com.syvoto.time4eid.sdk.v2.models.CertificateEnrollCallback;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResultCallback;
import io.realm.RealmQuery;
import io.realm.com_syvoto_time4eid_sdk_v2_database_RSecurePinCertificateRealmProxy;
import io.realm.Realm;

/**
 * The app's OAuth2 and secure-PIN helpers: the PKCE verifier of the running authorization, the
 * service icon step, the secure-PIN enrolment payload and the store of secure-PIN certificates.
 */
public final class x8_2 {

    /** The PKCE code verifier of the authorization in progress (Oauth2WebActivity). */
    public static String b;

    /** Gives the stored service its downloaded icon and hands it on. */
    public static void e(byte[] icon, String ctxNode, String service, ResultCallback callback) {
        T4Service stored = T4Service.find(service, ctxNode);
        if (stored == null) {
            callback.onResult(new ServiceResponse(-103, "Service " + service + " not found"), null);
            return;
        }
        if (icon != null && icon.length > 0) {
            stored.setIconFromBytes(icon);
            stored.saveToRealm();
        }
        callback.onResult(new ServiceResponse(0), stored);
    }

    /**
     * The enrollCertificate payload of a secure PIN: OTP and PIN ciphered for the node's
     * certificate (T4Crypto.securePinParams) and the certificate's id, Base64 of its SHA-1.
     */
    public static void e(byte[] certificate, String otp, String pin, CertificateEnrollCallback callback) {
        byte[] key = T4Crypto.newAesKey(1);
        JSONObject payload = T4Crypto.securePinParams(new JSONObject(), pin, otp, key, T4Crypto.wrapKey(certificate, key));
        try {
            if (payload == null)
                throw new JSONException("secure PIN ciphering failed");
            payload.put("securePinId", Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate), Base64.NO_WRAP));
            callback.onResult(new ServiceResponse(0), payload);
        } catch (JSONException | NoSuchAlgorithmException e) {
            callback.onResult(new ServiceResponse(-103, "error while creating the request"), null);
        }
    }

    /** Stores (or replaces) the Base64 secure-PIN certificate of a ctxNode, inside a transaction. */
    public static void h(String ctxNode, String certificateB64, Realm realm) {
        RealmQuery<RSecurePinCertificate> query = realm.where(RSecurePinCertificate.class);
        query.equalTo("ctxNode", ctxNode);
        RSecurePinCertificate stored = query.findFirst();
        if (stored == null) {
            stored = realm.createObject(RSecurePinCertificate.class);
            ((com_syvoto_time4eid_sdk_v2_database_RSecurePinCertificateRealmProxy) stored).ctxNode = ctxNode;
        }
        stored.setCertValue(certificateB64);
    }
}

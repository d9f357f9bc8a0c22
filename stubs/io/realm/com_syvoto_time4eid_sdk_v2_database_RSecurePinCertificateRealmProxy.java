package io.realm;

import com.syvoto.time4eid.sdk.v2.database.RSecurePinCertificate;

/**
 * Stand-in for Realm's generated proxy of RSecurePinCertificate: the ctxNode column the code
 * looks certificates up by, and realmGet$userCertB64, which is the stored certValue.
 */
public class com_syvoto_time4eid_sdk_v2_database_RSecurePinCertificateRealmProxy extends RSecurePinCertificate {
    public String ctxNode;

    public String realmGet$userCertB64() {
        return certValue;
    }
}

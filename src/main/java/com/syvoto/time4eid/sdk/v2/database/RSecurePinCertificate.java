/*
 * A Realm record holding one certificate string in a required, non-null field, written with
 * setCertValue and read back with readCertificate.
 */
package com.syvoto.time4eid.sdk.v2.database;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class RSecurePinCertificate extends RealmObject {
    public RSecurePinCertificate() {
    }
    @Required
    public String certValue;

    public void setCertValue(String certValue) {
        this.certValue = certValue;
    }

    /** The stored certificate, Base64. */
    public String readCertificate() {
        return certValue;
    }
}

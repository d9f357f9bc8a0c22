/*
 * A Realm record pairing a certificate name with optional raw certificate bytes; the name has no
 * setter, so it is written through the public field.
 */
package com.syvoto.time4eid.sdk.v2.database;

import androidx.annotation.Nullable;

import io.realm.RealmObject;

public class RCertificates extends RealmObject {
    public String certificateName;
    public RCertificates() {
    }
    public String getCertificateName() {
        return certificateName;
    }

    /**
     * Nullable, so a record may hold a name with no bytes.
     */
    @Nullable
    public byte[] certificateData;

    @Nullable
    public byte[] getCertificateData() {
        return this.certificateData;
    }

    public void setCertificateData(@Nullable byte[] certificateData) {
        this.certificateData = certificateData;
    }
}

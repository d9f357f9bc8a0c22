/*
 * An empty Realm model class with no stored fields and a no-argument constructor.
 */
package com.syvoto.time4eid.core.models;

import io.realm.RealmObject;

public class SecurePinCertificateRealm extends RealmObject {
    public SecurePinCertificateRealm() {
    }
}

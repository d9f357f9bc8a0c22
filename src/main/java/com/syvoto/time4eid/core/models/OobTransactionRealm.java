/*
 * An empty Realm model with no stored fields and only a no-argument constructor.
 */
package com.syvoto.time4eid.core.models;

import io.realm.RealmObject;

public class OobTransactionRealm extends RealmObject {
    public OobTransactionRealm() {
    }
}

/*
 * A Realm key/value record for string settings: the key is required and non-null, the value may be
 * null, and both are read and written through accessors.
 */
package com.syvoto.time4eid.sdk.v2.database;

import androidx.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class RConfig extends RealmObject {
    @Required
    public String key;
    public RConfig() {
    }
    public String getKey() {
        return key;
    }
    @Nullable
    public String value;

    public void setKey(String key) {
        this.key = key;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }
}

/*
 * A Realm record pairing a numeric token id with its string value; with getters only, both are set
 * through the public fields.
 */
package com.syvoto.time4eid.sdk.v2.database;

import io.realm.RealmObject;

public class RToken extends RealmObject {
    public long tokenId;
    public RToken() {
    }
    public long getTokenId() {
        return tokenId;
    }
    public String tokenValue;

    public String getTokenValue() {
        return tokenValue;
    }
}

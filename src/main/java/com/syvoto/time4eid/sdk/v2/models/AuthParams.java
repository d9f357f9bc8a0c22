/*
 * Holds a key, a timestamp and an active flag, all set once; the constructor always marks the
 * instance as synced.
 */
package com.syvoto.time4eid.sdk.v2.models;

public final class AuthParams {
    public final boolean active;
    public final String key;
    public final boolean synced;
    public final Long timestamp;

    public AuthParams(String key, Long timestamp, boolean active) {
        this.key = key;
        this.timestamp = timestamp;
        this.synced = true;
        this.active = active;
    }
}

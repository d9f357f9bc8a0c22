package com.syvoto.time4eid.sdk.v2.database;

import io.realm.RealmObject;

/**
 * Realm model of the enrolment of one user, keyed by username. EnrollInfo writes its fields
 * through the Realm proxy's columns and reads them back through the accessors below.
 */
public class REnrollInfo extends RealmObject {
    public String username;
    public Boolean enabled;
    public Boolean verified;
    public String deviceId;
    public String userId;
    public String label;
    public String description;
    public String address;
    public String region;
    public String serialNumber;
    public Boolean active;
    public Integer level;
    public int counter;
    public String token;
    public String secret;

    public REnrollInfo() {
    }

    /** username */
    public String q() {
        return username;
    }

    /** enabled */
    public Boolean m() {
        return enabled;
    }

    /** verified */
    public Boolean e() {
        return verified;
    }

    /** deviceId */
    public String f() {
        return deviceId;
    }

    /** userId */
    public String n() {
        return userId;
    }

    /** label */
    public String h() {
        return label;
    }

    /** serialNumber */
    public String i() {
        return serialNumber;
    }

    /** description */
    public String p() {
        return description;
    }

    /** address */
    public String r() {
        return address;
    }

    /** region */
    public String o() {
        return region;
    }

    /** active */
    public Boolean l() {
        return active;
    }

    /** level */
    public Integer k() {
        return level;
    }

    /** token */
    public String j() {
        return token;
    }

    /** secret */
    public String g() {
        return secret;
    }
}

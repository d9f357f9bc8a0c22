/*
 * Plain in-memory copy of a stored REnrollInfo row, with static helpers that read, replace and
 * delete those rows in Realm. Each operation opens a Realm, works in it and closes it again, so an
 * EnrollInfo never holds a live Realm object: findByUsername copies every field out through the
 * REnrollInfo constructor before closing, and save writes every field back into a freshly created
 * row. Rows are matched by username, and getCurrent takes that username from ConfigStore's
 * "userLogged" setting.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.database.REnrollInfo;

import app.remote.callbacks.T4ID;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy;
import io.realm.internal.Row;

public final class EnrollInfo {
    public String username = null;
    public boolean enabled = false;
    public boolean verified = false;
    public String deviceId = null;
    /**
     * Final and filled only by the REnrollInfo copy constructor; an instance built with the no-arg
     * constructor saves a null userId.
     */
    public final String userId;
    public String label = null;
    public String description = null;
    public String address = null;
    public String region = null;
    public String serialNumber = null;
    public boolean active = false;
    public int level = 0;
    public int counter = 0;
    public String token = null;
    public String secret = null;

    public EnrollInfo() {
        userId = null;
    }

    /**
     * Removes every REnrollInfo row in one transaction; the results are queried before the
     * transaction starts and deleted inside it.
     */
    public static void deleteAll() {
        Realm realm = T4ID.getRealm();
        RealmResults elements = realm.where(REnrollInfo.class)
                .findAll();
        realm.beginTransaction();
        elements.deleteAllFromRealm();
        realm.commitTransaction();

        T4ID.closeRealm(realm);
    }

    /**
     * When no user is logged in the username is null, and findByUsername then returns the first
     * row of any user, or null when the table is empty.
     */
    public static EnrollInfo getCurrent() {
        String username = ConfigStore.getUserLogged();
        return EnrollInfo.findByUsername(username);
    }

    /**
     * Replaces the stored row for this username with one built entirely from the current field
     * values, so a field left null here is written as null instead of keeping the old column
     * value. Every step runs inside one transaction that is committed at the end.
     */
    public final void save() {
        Realm realm = T4ID.getRealm();
        realm.beginTransaction();
        RealmResults elements = realm.where(REnrollInfo.class).equalTo("username", username).findAll();
        // Deleting first is needed because Realm's createObject throws when a row with the same
        // primary key already exists; with no old row the delete is skipped.
        if(elements.size() > 0)
            elements.deleteAllFromRealm();
        // The username is the primary-key value given to createObject, so it has no write block of
        // its own below.
        REnrollInfo current = (REnrollInfo) realm.createObject(REnrollInfo.class, username);
        // every field is written through the generated proxy's column keys
        String deviceIdValue = deviceId;
        // The new row is cast to the Realm-generated proxy class so the blocks below can write its
        // columns directly instead of going through REnrollInfo methods.
        com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy proxy = (com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy) current;
        ProxyState deviceIdState = proxy.b;
        // Every field block has this form: when proxy.b.a is set, the value is written only if
        // proxy.b.d is also set, by calling y for null or the typed table call with the row's
        // object key; otherwise proxy.b.c.e() is called and the value goes to the matching setter
        // on proxy.b.b, or setNull for null.
        if (deviceIdState.a) {
            if (deviceIdState.d) {
                Row row = deviceIdState.b;
                if (deviceIdValue == null) {
                    row.getTable().y(proxy.a.h, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.h, row.getObjectKey(), deviceIdValue);
                }
            }
        } else {
            deviceIdState.c.e();
            if (deviceIdValue == null) {
                proxy.b.b.setNull(proxy.a.h);
            } else {
                proxy.b.b.setString(proxy.a.h, deviceIdValue);
            }
        }
        // enabled, verified and active are written through w or setBoolean, level and counter
        // through x or setLong, and every other field through z or setString.
        Boolean enabledValue = this.enabled;
        ProxyState enabledState = proxy.b;
        if (enabledState.a) {
            if (enabledState.d) {
                Row row = enabledState.b;
                if (enabledValue == null) {
                    row.getTable().y(proxy.a.f, row.getObjectKey());
                } else {
                    row.getTable().w(proxy.a.f, row.getObjectKey(), enabledValue);
                }
            }
        } else {
            enabledState.c.e();
            if (enabledValue == null) {
                proxy.b.b.setNull(proxy.a.f);
            } else {
                proxy.b.b.setBoolean(proxy.a.f, enabledValue);
            }
        }
        Boolean verifiedValue = this.verified;
        ProxyState verifiedState = proxy.b;
        if (verifiedState.a) {
            if (verifiedState.d) {
                Row row = verifiedState.b;
                if (verifiedValue == null) {
                    row.getTable().y(proxy.a.g, row.getObjectKey());
                } else {
                    row.getTable().w(proxy.a.g, row.getObjectKey(), verifiedValue);
                }
            }
        } else {
            verifiedState.c.e();
            if (verifiedValue == null) {
                proxy.b.b.setNull(proxy.a.g);
            } else {
                proxy.b.b.setBoolean(proxy.a.g, verifiedValue);
            }
        }
        ProxyState userIdState = proxy.b;
        boolean userIdConstructing = userIdState.a;
        String userIdValue = userId;
        if (userIdConstructing) {
            if (userIdState.d) {
                Row row = userIdState.b;
                if (userIdValue == null) {
                    row.getTable().y(proxy.a.i, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.i, row.getObjectKey(), userIdValue);
                }
            }
        } else {
            userIdState.c.e();
            if (userIdValue == null) {
                proxy.b.b.setNull(proxy.a.i);
            } else {
                proxy.b.b.setString(proxy.a.i, userIdValue);
            }
        }
        String labelValue = this.label;
        ProxyState labelState = proxy.b;
        if (labelState.a) {
            if (labelState.d) {
                Row row = labelState.b;
                if (labelValue == null) {
                    row.getTable().y(proxy.a.n, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.n, row.getObjectKey(), labelValue);
                }
            }
        } else {
            labelState.c.e();
            if (labelValue == null) {
                proxy.b.b.setNull(proxy.a.n);
            } else {
                proxy.b.b.setString(proxy.a.n, labelValue);
            }
        }
        String descriptionValue = this.description;
        ProxyState descriptionState = proxy.b;
        if (descriptionState.a) {
            if (descriptionState.d) {
                Row row = descriptionState.b;
                if (descriptionValue == null) {
                    row.getTable().y(proxy.a.j, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.j, row.getObjectKey(), descriptionValue);
                }
            }
        } else {
            descriptionState.c.e();
            if (descriptionValue == null) {
                proxy.b.b.setNull(proxy.a.j);
            } else {
                proxy.b.b.setString(proxy.a.j, descriptionValue);
            }
        }
        String addressValue = this.address;
        ProxyState addressState = proxy.b;
        if (addressState.a) {
            if (addressState.d) {
                Row row = addressState.b;
                if (addressValue == null) {
                    row.getTable().y(proxy.a.k, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.k, row.getObjectKey(), addressValue);
                }
            }
        } else {
            addressState.c.e();
            if (addressValue == null) {
                proxy.b.b.setNull(proxy.a.k);
            } else {
                proxy.b.b.setString(proxy.a.k, addressValue);
            }
        }
        String regionValue = this.region;
        ProxyState regionState = proxy.b;
        if (regionState.a) {
            if (regionState.d) {
                Row row = regionState.b;
                if (regionValue == null) {
                    row.getTable().y(proxy.a.o, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.o, row.getObjectKey(), regionValue);
                }
            }
        } else {
            regionState.c.e();
            if (regionValue == null) {
                proxy.b.b.setNull(proxy.a.o);
            } else {
                proxy.b.b.setString(proxy.a.o, regionValue);
            }
        }
        String serialNumberValue = this.serialNumber;
        ProxyState serialNumberState = proxy.b;
        if (serialNumberState.a) {
            if (serialNumberState.d) {
                Row row = serialNumberState.b;
                if (serialNumberValue == null) {
                    row.getTable().y(proxy.a.m, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.m, row.getObjectKey(), serialNumberValue);
                }
            }
        } else {
            serialNumberState.c.e();
            if (serialNumberValue == null) {
                proxy.b.b.setNull(proxy.a.m);
            } else {
                proxy.b.b.setString(proxy.a.m, serialNumberValue);
            }
        }
        Boolean activeValue = active;
        ProxyState activeState = proxy.b;
        if (activeState.a) {
            if (activeState.d) {
                Row row = activeState.b;
                if (activeValue == null) {
                    row.getTable().y(proxy.a.l, row.getObjectKey());
                } else {
                    row.getTable().w(proxy.a.l, row.getObjectKey(), activeValue);
                }
            }
        } else {
            activeState.c.e();
            if (activeValue == null) {
                proxy.b.b.setNull(proxy.a.l);
            } else {
                proxy.b.b.setBoolean(proxy.a.l, activeValue);
            }
        }
        // level is boxed to Integer here and written as a long column value through intValue() on
        // both paths.
        Integer levelValue = level;
        ProxyState levelState = proxy.b;
        if (levelState.a) {
            if (levelState.d) {
                Row row = levelState.b;
                if (levelValue == null) {
                    row.getTable().y(proxy.a.p, row.getObjectKey());
                } else {
                    row.getTable().x(proxy.a.p, row.getObjectKey(), levelValue.intValue());
                }
            }
        } else {
            levelState.c.e();
            if (levelValue == null) {
                proxy.b.b.setNull(proxy.a.p);
            } else {
                proxy.b.b.setLong(proxy.a.p, levelValue.intValue());
            }
        }
        // counter is a primitive int, so its block has no null branch.
        int counterValue = counter;
        ProxyState counterState = proxy.b;
        if (counterState.a) {
            if (counterState.d) {
                Row row = counterState.b;
                row.getTable().x(proxy.a.q, row.getObjectKey(), counterValue);
            }
        } else {
            counterState.c.e();
            proxy.b.b.setLong(proxy.a.q, counterValue);
        }
        String tokenValue = this.token;
        ProxyState tokenState = proxy.b;
        if (tokenState.a) {
            if (tokenState.d) {
                Row row = tokenState.b;
                if (tokenValue == null) {
                    row.getTable().y(proxy.a.r, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.r, row.getObjectKey(), tokenValue);
                }
            }
        } else {
            tokenState.c.e();
            if (tokenValue == null) {
                proxy.b.b.setNull(proxy.a.r);
            } else {
                proxy.b.b.setString(proxy.a.r, tokenValue);
            }
        }
        String secretValue = this.secret;
        ProxyState secretState = proxy.b;
        if (secretState.a) {
            if (secretState.d) {
                Row row = secretState.b;
                if (secretValue == null) {
                    row.getTable().y(proxy.a.s, row.getObjectKey());
                } else {
                    row.getTable().z(proxy.a.s, row.getObjectKey(), secretValue);
                }
            }
        } else {
            secretState.c.e();
            if (secretValue == null) {
                proxy.b.b.setNull(proxy.a.s);
            } else {
                proxy.b.b.setString(proxy.a.s, secretValue);
            }
        }
        // Committing makes the new row visible to later reads such as findByUsername; the Realm is
        // closed only after it.
        realm.commitTransaction();
        T4ID.closeRealm(realm);
    }

    /**
     * With a username, returns the first row stored under it; with null, the first row of any
     * user. Returns null when nothing matches.
     */
    public static EnrollInfo findByUsername(String username) {
        EnrollInfo enrollInfo = null;
        Realm realm = T4ID.getRealm();
        REnrollInfo finder = username != null
                ? (REnrollInfo) realm.where(REnrollInfo.class).equalTo("username", username).findFirst()
                : (REnrollInfo) realm.where(REnrollInfo.class).findFirst();
        // The copy is made while the Realm is still open, since the row cannot be read once it is
        // closed.
        if(finder != null)
            enrollInfo = new EnrollInfo(finder);

        T4ID.closeRealm(realm);
        return enrollInfo;
    }

    /**
     * Reads each field from the managed row, so the row's Realm must stay open for the whole
     * constructor.
     */
    public EnrollInfo(REnrollInfo other) {
        username = other.q();
        enabled = other.m();
        verified = other.e();
        deviceId = other.f();
        userId = other.n();
        label = other.h();
        serialNumber = other.i();
        description = other.p();
        address = other.r();
        region = other.o();
        serialNumber = other.i();
        active = other.l();
        level = other.k();
        // counter is read straight from the proxy after the same proxy.b.c.e() call that save
        // makes before its setters, and the stored long is narrowed to int by the cast, keeping
        // its low 32 bits.
        com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy proxy = (com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy) other;
        proxy.b.c.e();
        counter = (int) proxy.b.b.getLong(proxy.a.q);
        token = other.j();
        secret = other.g();
    }
}

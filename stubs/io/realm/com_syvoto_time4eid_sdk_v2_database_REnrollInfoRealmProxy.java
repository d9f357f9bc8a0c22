package io.realm;

import com.syvoto.time4eid.sdk.v2.database.REnrollInfo;

import io.realm.internal.Table;

/**
 * Stand-in for Realm's generated proxy of REnrollInfo: the column keys of its fields (a) and its
 * state (b) with the row the code writes through. The primary key is username.
 */
public class com_syvoto_time4eid_sdk_v2_database_REnrollInfoRealmProxy extends REnrollInfo {
    public transient ColumnInfo a;
    public final transient ProxyState b = new ProxyState();

    @Override
    String primaryKeyField() {
        return "username";
    }

    @Override
    void attach(Realm realm, Table table) {
        b.c = realm;
        if (b.b == null) {
            a = new ColumnInfo(table);
            b.b = new io.realm.internal.Row(table, this);
        }
    }

    /** Column keys, each named by the letter the code uses. */
    public static final class ColumnInfo {
        public final long f, g, h, i, j, k, l, m, n, o, p, q, r, s;

        ColumnInfo(Table table) {
            f = table.columnKey("enabled");
            g = table.columnKey("verified");
            h = table.columnKey("deviceId");
            i = table.columnKey("userId");
            j = table.columnKey("description");
            k = table.columnKey("address");
            l = table.columnKey("active");
            m = table.columnKey("serialNumber");
            n = table.columnKey("label");
            o = table.columnKey("region");
            p = table.columnKey("level");
            q = table.columnKey("counter");
            r = table.columnKey("token");
            s = table.columnKey("secret");
        }
    }
}

package io.realm;

import android.content.Context;

/** Stand-in for Realm's configuration builder: a() builds the configuration (g0_2). */
public final class f0_2 {
    /** Schema version. */
    public long c;
    /** Migration. */
    public Object d;
    /** Delete the Realm if a migration is needed. */
    public boolean k;

    public f0_2(Context context) {
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a configuration.");
        }
    }

    public g0_2 a() {
        return new g0_2(c, d, k);
    }
}

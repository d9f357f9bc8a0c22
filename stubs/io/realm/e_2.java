package io.realm;

import android.content.Context;

/** Stand-in for Realm's base class statics: g is the application context given to Realm.init. */
public abstract class e_2 {
    public static Context g;
}

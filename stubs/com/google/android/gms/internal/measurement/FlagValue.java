// Stand-in for a measurement config flag: the value the flag holds. No config is ever fetched, so
// each flag keeps the default it was made with.
package com.google.android.gms.internal.measurement;

public final class FlagValue {
    private final Object value;

    public FlagValue(Object value) {
        this.value = value;
    }

    public Object b() {
        return value;
    }
}

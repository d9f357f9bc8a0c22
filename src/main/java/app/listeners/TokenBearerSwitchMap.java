/*
 * Holds a lookup table from T4TokenBearer ordinals to switch case numbers: SMS maps to 1, EMAIL to
 * 2, and every other bearer stays 0.
 */
package app.listeners;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;

public abstract class TokenBearerSwitchMap {

    // Maps T4TokenBearer ordinals to switch case indices.
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer = new int[T4TokenBearer.values().length];

    static {
        // Each entry is set in its own try block, so a missing enum constant, raised as
        // NoSuchFieldError, leaves only that entry at 0.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer[T4TokenBearer.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer[T4TokenBearer.EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}

/*
 * Holds a table indexed by T4TokenStatus ordinal whose values are the labels 1 to 8. Each label is
 * assigned by constant name, so the labels do not depend on declaration order. Compared with
 * TokenStatusMap, TOKEN_ACTIVATION_REQUIRED gets 8 here but 9 there.
 */
package app.tokens;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

/**
 * Lookup from {@link T4TokenStatus} ordinals to switch case labels, without the migrated status.
 */
public abstract class LegacyTokenStatusMap {
    /**
     * Sized from values() so every ordinal is a valid index; any status not assigned below, such
     * as TOKEN_MIGRATED, keeps the default 0.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus = new int[T4TokenStatus.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError for that line only and leaves that slot at 0 while the rest are still
        // filled.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_NOT_INITIALIZED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_TO_BE_RESYNCHED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_NEXT_OTP_REQUIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_NOT_FOUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_LOCKED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_DISABLED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_ACTIVATION_REQUIRED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}

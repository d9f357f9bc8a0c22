/*
 * Holds a table indexed by T4TokenStatus ordinal whose values are the labels 1 to 9, one per named
 * constant. Labels are assigned by name, so they do not depend on declaration order. Labels
 * through TOKEN_DISABLED match LegacyTokenStatusMap; here TOKEN_MIGRATED is 8 and
 * TOKEN_ACTIVATION_REQUIRED is 9.
 */
package app.tokens;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

/**
 * Lookup from {@link T4TokenStatus} ordinals to switch case labels.
 */
public abstract class TokenStatusMap {
    /**
     * Length comes from values(), so a status added to the enum without a line below reads as 0.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus = new int[T4TokenStatus.values().length];

    static {
        // Each line is guarded on its own, so a constant absent at run time raises
        // NoSuchFieldError that skips only its slot, which stays 0.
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
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_MIGRATED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_ACTIVATION_REQUIRED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}

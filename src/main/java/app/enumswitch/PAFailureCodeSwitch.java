/*
 * Holds a table that turns each failure code constant's ordinal into a case number from 1 (None)
 * to 9 (PkBoxException), filled once at class initialization in the listed order.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PAFailureCode;

public abstract class PAFailureCodeSwitch {
    /**
     * The array length equals the constant count, so every ordinal is a valid index; a code added
     * to the enum without an entry here reads 0, distinct from all nine case numbers.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode = new int[T4PAFailureCode.values().length];

    static {
        // Each assignment has its own catch for NoSuchFieldError, thrown when the enum loaded at
        // run time has no such constant; the slot then stays 0 and the remaining codes are still
        // mapped.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.Generic.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.PINBlocked.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.PinInvalid.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.OTPResynchReq.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.TokenLocked.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.OTPInvalid.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.Busy.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PAFailureCode[T4PAFailureCode.PkBoxException.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}

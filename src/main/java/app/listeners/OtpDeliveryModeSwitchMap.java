/*
 * Maps each OTP delivery mode's ordinal to a case number: SMS 1, Email 2 and Message 3. The table
 * is sized to the enum, and any other constant keeps 0. Each entry is set in its own try block, so
 * a constant missing at run time leaves only its slot at 0.
 */
package app.listeners;

import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;

/**
 * Ordinal lookup table for switches over the OTP delivery mode.
 */
public abstract class OtpDeliveryModeSwitchMap {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode = new int[T4OtpDeliveryMode.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.Email.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.Message.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

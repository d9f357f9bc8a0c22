/*
 * Builds a lookup table from each OTP delivery mode constant's ordinal to a case number from 1 to
 * 6, filled once when the class is first initialized.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;

public abstract class OtpDeliveryModeSwitch {
    /**
     * Indexed by ordinal, not by case number: if SMS had ordinal 3, slot 3 would hold 1, while
     * slots for constants not listed stay 0.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode = new int[T4OtpDeliveryMode.values().length];

    static {
        // Six separate try blocks keep one missing constant from stopping the others.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.App.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.Email.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.External.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.Message.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpDeliveryMode[T4OtpDeliveryMode.OATH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}

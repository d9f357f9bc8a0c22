/*
 * Maps the two push OTP channel constants to case numbers, SMS to 1 and Email to 2, by writing at
 * each constant's ordinal; all other slots hold 0.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushOtpChannel;

public abstract class PushOtpChannelSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushOtpChannel = new int[T4PushOtpChannel.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushOtpChannel[T4PushOtpChannel.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushOtpChannel[T4PushOtpChannel.Email.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

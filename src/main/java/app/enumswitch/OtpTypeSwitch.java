/*
 * Maps the two OTP type constants to case numbers, 1 for event based and 2 for time based, by
 * writing into the slot given by each constant's ordinal.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4OtpType;

public abstract class OtpTypeSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpType = new int[T4OtpType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpType[T4OtpType.OTP_EVENT_BASED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4OtpType[T4OtpType.OTP_TIME_BASED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

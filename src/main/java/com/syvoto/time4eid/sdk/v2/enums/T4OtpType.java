package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Type of OTP generation algorithm.
 */
public enum T4OtpType {
    /** The otp event based. */
    OTP_EVENT_BASED,

    /** The otp time based. */
    OTP_TIME_BASED,

    /** Unknown type .*/
    UNKNOWN;

    /** Creates a {@link T4OtpType} instance from an int value. */
    public static T4OtpType fromInt(int value) {
        // 0 means event based and 1 means time based. Every other value becomes UNKNOWN.
        switch (value) {
            case 0:
                return OTP_EVENT_BASED;
            case 1:
                return OTP_TIME_BASED;
            default:
                return UNKNOWN;
        }
    }

    /**
     * UNKNOWN encodes as -1, which fromInt maps back to UNKNOWN.
     */
    public int toInt() {
            switch (this) {
                case OTP_EVENT_BASED:
                    return 0;
                case OTP_TIME_BASED:
                    return 1;
                default:
                    return -1;
        }
    }
}

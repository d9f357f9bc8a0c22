package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum used to specify where to send the OTP.
 */
public enum T4PushOtpChannel {
    SMS,
    Email,
    UNKNOWN;

    /**
     * Only codes 1 and 2 are known. Zero, -1 and every other value give UNKNOWN.
     */
    public static T4PushOtpChannel fromInt(int otpChannelCode) {
        switch (otpChannelCode){
            case 1:
                return SMS;
            case 2:
                return Email;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Convert the enum value to the corresponding integer value.
     *
     * @return the integer value representing the enum
     */
    public int toInt() {
        // UNKNOWN yields -1, and fromInt(-1) gives UNKNOWN again, so the round trip holds.
        switch (this) {
            case SMS:
                return 1;
            case Email:
                return 2;
            case UNKNOWN:
            default:
                return -1;
        }
    }
}

package com.syvoto.time4eid.sdk.v2.enums;

/**
 * How the OTP of a credential is delivered. The int codes index the otpDeliveryModes and
 * otpModeDrawings arrays.
 */
public enum T4OtpDeliveryMode {
    SMS,
    App,
    Email,
    External,
    Message,
    OATH,
    UNKNOWN;

    /** Creates a {@link T4OtpDeliveryMode} instance from an int value; other values give UNKNOWN. */
    public static T4OtpDeliveryMode fromInt(int value) {
        switch (value) {
            case 0:
                return SMS;
            case 1:
                return App;
            case 2:
                return Email;
            case 3:
                return External;
            case 4:
                return Message;
            case 5:
                return OATH;
            default:
                return UNKNOWN;
        }
    }

    /** Inverse of fromInt; UNKNOWN encodes as -1. */
    public int toInt() {
        switch (this) {
            case SMS:
                return 0;
            case App:
                return 1;
            case Email:
                return 2;
            case External:
                return 3;
            case Message:
                return 4;
            case OATH:
                return 5;
            default:
                return -1;
        }
    }
}

package com.syvoto.time4eid.app.enums;

/**
 * The operation a PIN is asked for; passed as the "pinOperationType" int extra.
 */
public enum PinOperationType {
    GET_OTP,
    SYNC_TOKEN,
    PUSH_AUTH,
    CHANGE_PROTECTION,
    UNKNOWN;

    /** Creates a {@link PinOperationType} instance from an int value; other values give UNKNOWN. */
    public static PinOperationType fromInt(int value) {
        switch (value) {
            case 0:
                return GET_OTP;
            case 1:
                return SYNC_TOKEN;
            case 2:
                return PUSH_AUTH;
            case 3:
                return CHANGE_PROTECTION;
            default:
                return UNKNOWN;
        }
    }

    /** Inverse of fromInt; UNKNOWN encodes as -1. */
    public int toInt() {
        switch (this) {
            case GET_OTP:
                return 0;
            case SYNC_TOKEN:
                return 1;
            case PUSH_AUTH:
                return 2;
            case CHANGE_PROTECTION:
                return 3;
            default:
                return -1;
        }
    }
}

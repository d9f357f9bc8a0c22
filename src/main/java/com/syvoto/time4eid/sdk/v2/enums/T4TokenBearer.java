package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Where the verification code for a token seed is sent; NONE needs no code.
 */
public enum T4TokenBearer {
    NONE,
    SMS,
    EMAIL,
    APP;

    /** Creates a {@link T4TokenBearer} instance from an int value; other values give NONE. */
    public static T4TokenBearer fromInt(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return SMS;
            case 2:
                return EMAIL;
            case 3:
                return APP;
            default:
                return NONE;
        }
    }

    /** Inverse of fromInt. */
    public int toInt() {
        switch (this) {
            case NONE:
                return 0;
            case SMS:
                return 1;
            case EMAIL:
                return 2;
            case APP:
                return 3;
            default:
                return -1;
        }
    }
}

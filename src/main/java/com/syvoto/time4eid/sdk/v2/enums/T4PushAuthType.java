package com.syvoto.time4eid.sdk.v2.enums;

/**
 * How a Push Authentication is signed: plain OTP, OCRA over the content, the result or both, or
 * no authentication at all.
 */
public enum T4PushAuthType {
    BASIC,
    CONTENT_OCRA,
    RESULT_OCRA,
    COMPLETE_OCRA,
    NO_AUTH,
    UNKNOWN;

    /** Creates a {@link T4PushAuthType} instance from an int value; other values give UNKNOWN. */
    public static T4PushAuthType fromInt(int value) {
        switch (value) {
            case 0:
                return BASIC;
            case 1:
                return CONTENT_OCRA;
            case 2:
                return RESULT_OCRA;
            case 3:
                return COMPLETE_OCRA;
            case 4:
                return NO_AUTH;
            default:
                return UNKNOWN;
        }
    }

    /** Inverse of fromInt; UNKNOWN encodes as -1. */
    public int toInt() {
        switch (this) {
            case BASIC:
                return 0;
            case CONTENT_OCRA:
                return 1;
            case RESULT_OCRA:
                return 2;
            case COMPLETE_OCRA:
                return 3;
            case NO_AUTH:
                return 4;
            default:
                return -1;
        }
    }
}

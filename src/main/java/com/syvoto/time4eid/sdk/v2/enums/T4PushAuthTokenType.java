package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Which token answers a Push Authentication.
 */
public enum T4PushAuthTokenType {
    APP,
    NO_APP,
    EXTERNAL,
    ANY,
    CREDENTIAL,
    UNKNOWN;

    /** Creates a {@link T4PushAuthTokenType} instance from an int value; other values give UNKNOWN. */
    public static T4PushAuthTokenType fromInt(int value) {
        switch (value) {
            case 0:
                return APP;
            case 1:
                return NO_APP;
            case 2:
                return EXTERNAL;
            case 3:
                return ANY;
            case 4:
                return CREDENTIAL;
            default:
                return UNKNOWN;
        }
    }

    /** Inverse of fromInt; UNKNOWN encodes as -1. */
    public int toInt() {
        switch (this) {
            case APP:
                return 0;
            case NO_APP:
                return 1;
            case EXTERNAL:
                return 2;
            case ANY:
                return 3;
            case CREDENTIAL:
                return 4;
            default:
                return -1;
        }
    }
}

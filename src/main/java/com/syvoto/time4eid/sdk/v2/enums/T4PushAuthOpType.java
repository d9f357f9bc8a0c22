package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Kind of operation a Push Authentication stands for.
 */
public enum T4PushAuthOpType {
    INTERNAL,
    EXTERNAL,
    SIGNATURE,
    MESSAGE,
    ENROLLMENT,
    UNKNOWN;

    /** Creates a {@link T4PushAuthOpType} instance from an int value; other values give UNKNOWN. */
    public static T4PushAuthOpType fromInt(int value) {
        switch (value) {
            case 0:
                return INTERNAL;
            case 1:
                return EXTERNAL;
            case 2:
                return SIGNATURE;
            case 3:
                return MESSAGE;
            case 4:
                return ENROLLMENT;
            default:
                return UNKNOWN;
        }
    }

    /** Inverse of fromInt; UNKNOWN encodes as -1. */
    public int toInt() {
        switch (this) {
            case INTERNAL:
                return 0;
            case EXTERNAL:
                return 1;
            case SIGNATURE:
                return 2;
            case MESSAGE:
                return 3;
            case ENROLLMENT:
                return 4;
            default:
                return -1;
        }
    }
}

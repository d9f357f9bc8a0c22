package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum used to specify whether the user specifies or not the reason for a rejection.
 */
public enum T4RejectionReason {
    NONE,
    OPTIONAL,
    MANDATORY,
    UNKNOWN;

    /**
     * Codes 0 to 2 are known. Negative or larger codes give UNKNOWN.
     */
    public static T4RejectionReason fromInt(int rejectionReasonCode) {
        switch (rejectionReasonCode){
            case 0:
                return NONE;
            case 1:
                return OPTIONAL;
            case 2:
                return MANDATORY;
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
        // UNKNOWN yields -1, outside the known range, so fromInt maps it back to UNKNOWN.
        switch (this) {
            case NONE:
                return 0;
            case OPTIONAL:
                return 1;
            case MANDATORY:
                return 2;
            case UNKNOWN:
            default:
                return -1;
        }
    }
}

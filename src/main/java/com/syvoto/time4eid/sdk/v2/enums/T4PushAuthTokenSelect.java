package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Behavior on token select.
 */
public enum T4PushAuthTokenSelect {
    /** Always show token select screen; auto-confirm later. */
    ALWAYS,

    /** Show autoconfirm token screen only if user has more than one token. */
    IF_MANY,

    /** Autoproceed to token confirmation using the first available token. */
    ANY_TOKEN,

    /** Unknown status. */
    UNKNOWN;

    /** Creates a {@link T4PushAuthTokenSelect} instance from an int value. */
    public static T4PushAuthTokenSelect fromInt(int value) {
        // Codes 0 to 2 follow declaration order. Any other value, including negatives, yields
        // UNKNOWN.
        switch (value) {
            case 0:
                return ALWAYS;
            case 1:
                return IF_MANY;
            case 2:
                return ANY_TOKEN;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Inverse of fromInt. UNKNOWN encodes as -1 and decodes back to UNKNOWN.
     */
    public int toInt(){
        switch (this){
            case ALWAYS:
                return 0;
            case IF_MANY:
                return 1;
            case ANY_TOKEN:
                return 2;
            default:
                return -1;
        }
    }
}

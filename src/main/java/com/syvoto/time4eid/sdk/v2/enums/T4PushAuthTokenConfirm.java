package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Behavior after select a token.
 */
public enum T4PushAuthTokenConfirm {
    /** Always show confirm screen; pin later. */
    ALWAYS,

    /** Show activation code only if token was selected automatically. */
    ON_AUTOSELECT,

    /** No confirmation, go straight to pin. */
    NEVER,

    /** Unknown status. */
    UNKNOWN;

    /** Creates a {@link T4PushAuthTokenConfirm} instance from an int value. */
    public static T4PushAuthTokenConfirm fromInt(int value) {
        // Codes 0 to 2 follow declaration order. Any other value yields UNKNOWN.
        switch (value) {
            case 0:
                return ALWAYS;
            case 1:
                return ON_AUTOSELECT;
            case 2:
                return NEVER;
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
            case ON_AUTOSELECT:
                return 1;
            case NEVER:
                return 2;
            default:
                return -1;
        }
    }
}

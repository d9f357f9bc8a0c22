package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum that exposes the user stored OTP status.
 */
public enum T4TokenStatus {
    // The token was not found.
    TOKEN_NOT_FOUND,
    // The token is not initialized.
    TOKEN_NOT_INITIALIZED,
    // The token is disabled.
    TOKEN_DISABLED,
    // The token is active.
    TOKEN_ACTIVE,
    // The token is locked.
    TOKEN_LOCKED,
    // The token is out of sync.
    TOKEN_TO_BE_RESYNCHED,
    // The token needs two next OTPs to be resynched.
    TOKEN_NEXT_OTP_REQUIRED,
    // The token needs to be activated.
    TOKEN_ACTIVATION_REQUIRED,
    // The token was migrated to another device.
    TOKEN_MIGRATED,
    // An unknown value of the OTP status.
    UNKNOWN;

    /**
     * The codes are sparse: -2 to 4, then 10 and 11. Values 5 to 9 and any others give UNKNOWN.
     * The order of the cases does not matter.
     */
    public static T4TokenStatus fromInt(int tokenStatusCode) {
        switch (tokenStatusCode){
            case -2:
                return TOKEN_NOT_FOUND;
            case -1:
                return TOKEN_NOT_INITIALIZED;
            case 0:
                return TOKEN_DISABLED;
            case 11:
                return TOKEN_MIGRATED;
            case 1:
                return TOKEN_ACTIVE;
            case 2:
                return TOKEN_LOCKED;
            case 3:
                return TOKEN_TO_BE_RESYNCHED;
            case 4:
                return TOKEN_NEXT_OTP_REQUIRED;
            case 10:
                return TOKEN_ACTIVATION_REQUIRED;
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
        // UNKNOWN returns -99, not -1, because -1 already means TOKEN_NOT_INITIALIZED.
        // fromInt(-99) gives UNKNOWN again.
        switch (this) {
            case TOKEN_NOT_FOUND:
                return -2;
            case TOKEN_NOT_INITIALIZED:
                return -1;
            case TOKEN_DISABLED:
                return 0;
            case TOKEN_ACTIVE:
                return 1;
            case TOKEN_LOCKED:
                return 2;
            case TOKEN_TO_BE_RESYNCHED:
                return 3;
            case TOKEN_NEXT_OTP_REQUIRED:
                return 4;
            case TOKEN_ACTIVATION_REQUIRED:
                return 10;
            case TOKEN_MIGRATED:
                return 11;
            default:
                return -99;
        }
    }


    /**
     * This returns a readable message, not the constant name, so valueOf(toString()) throws
     * IllegalArgumentException for every value. Use name() for lookups.
     */
    @Override
    public String toString() {
        switch (this) {
            case TOKEN_NOT_FOUND:
                return "Token not found";
            case TOKEN_NOT_INITIALIZED:
                return "Token not initialized";
            case TOKEN_DISABLED:
                return "Token Disabled";
            case TOKEN_ACTIVE:
                return "Token Active";
            case TOKEN_LOCKED:
                return "Token Locked";
            case TOKEN_TO_BE_RESYNCHED:
                return "Token needs to be resynched";
            case TOKEN_NEXT_OTP_REQUIRED:
                return "Token resynchronization requires two OTP's";
            case TOKEN_ACTIVATION_REQUIRED:
                return "Token needs to be activated";
            case TOKEN_MIGRATED:
                return "Token has been migrated to another device";
            default:
                return "Unsupported token status";
        }
    }


}

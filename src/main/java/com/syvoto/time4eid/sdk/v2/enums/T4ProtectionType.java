/*
 * Converts credential protection kinds between int codes, display strings and enum constants.
 * fromInt accepts two codings, the small codes 0 to 4 and the same codes shifted left by three
 * bits, while toInt always writes the small form, so fromInt(0x10) followed by toInt yields 2.
 * toString and fromString share the same display texts.
 */
package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Type of protection mechanism for user credentials on a token.
 */
public enum T4ProtectionType {
    /** No protection */
    T4_PROTECTION_NONE,

    /** Numeric protection */
    T4_PROTECTION_NUMERIC,

    /** Alphanumeric protection */
    T4_PROTECTION_ALPHANUMERIC,

    /** User select protection */
    T4_PROTECTION_USERSELECT,

    /** Biometric protection */
    T4_PROTECTION_BIOMETRIC,

    /** Unknown protection .*/
    UNKNOWN;

    /** Creates a {@link T4ProtectionType} instance from an int value. */
    public static T4ProtectionType fromInt(int value) {
        switch (value) {
            case 0:
                return T4_PROTECTION_NONE;
            // 0x08, 0x10, 0x18 and 0x20 are 1, 2, 3 and 4 shifted left by three; code 0 reads the
            // same in either coding.
            case 1:
            case 0x08:
                return T4_PROTECTION_NUMERIC;
            case 2:
            case 0x10:
                return T4_PROTECTION_ALPHANUMERIC;
            case 3:
            case 0x18:
                return T4_PROTECTION_USERSELECT;
            case 4:
            case 0x20:
                return T4_PROTECTION_BIOMETRIC;
            default:
                return UNKNOWN;
        }
    }

    public int toInt(){
        switch (this){
            case T4_PROTECTION_NONE:
                return 0;
            case T4_PROTECTION_NUMERIC:
                return 1;
            case T4_PROTECTION_ALPHANUMERIC:
                return 2;
            case T4_PROTECTION_USERSELECT:
                return 3;
            case T4_PROTECTION_BIOMETRIC:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Matches the exact, case-sensitive toString text; any other string, including UNKNOWN's
     * "Unsupported protection", returns null instead of UNKNOWN, and a null argument throws
     * NullPointerException.
     */
    public static T4ProtectionType fromString(String value) {
        switch (value) {
            case "No protection":
                return T4_PROTECTION_NONE;
            case "Numeric Pin protection":
                return T4_PROTECTION_NUMERIC;
            case "Alphanumeric Pin protection":
                return T4_PROTECTION_ALPHANUMERIC;
            case "Userselect Protection":
                return T4_PROTECTION_USERSELECT;
            case "Fingerprint Protection":
                return T4_PROTECTION_BIOMETRIC;
            default: return null;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case T4_PROTECTION_NONE: return "No protection";
            case T4_PROTECTION_NUMERIC: return "Numeric Pin protection";
            case T4_PROTECTION_ALPHANUMERIC: return "Alphanumeric Pin protection";
            case T4_PROTECTION_USERSELECT: return "Userselect Protection";
            case T4_PROTECTION_BIOMETRIC: return "Fingerprint Protection";
            default: return "Unsupported protection";
        }
    }

    /**
     * Only the numeric and alphanumeric kinds count; USERSELECT, BIOMETRIC, NONE and UNKNOWN all
     * return false.
     */
    public boolean isPinProtection() {
        return this == T4_PROTECTION_NUMERIC || this == T4_PROTECTION_ALPHANUMERIC;
    }
}

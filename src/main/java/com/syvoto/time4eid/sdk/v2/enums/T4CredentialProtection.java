package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Type of protection mechanism for user credentials on a token.
 */
public enum T4CredentialProtection {
    /** The token is protected by PIN. */
    PIN,

    /** The credentials presence on token depends on other application. */
    IMPLICIT,

    /** Unknown protection .*/
    UNKNOWN;

    /** Creates a {@link T4CredentialProtection} instance from an int value. */
    public static T4CredentialProtection fromInt(int value) {
        switch (value) {
            case 0:
                return PIN;
            case 1:
                return IMPLICIT;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Only bit 4 of a bit field is checked, so 6 gives IMPLICIT and 3 gives PIN. This method never
     * returns UNKNOWN.
     */
    public static T4CredentialProtection fromJSON(int value) {
        return (value & 4) > 0 ? IMPLICIT : PIN;
    }

    /**
     * Inverse of fromInt. UNKNOWN encodes as -1, which fromInt turns back into UNKNOWN.
     */
    public int toInt(){
        switch (this){
            case PIN:
                return 0;
            case IMPLICIT:
                return 1;
            default:
                return -1;
        }
    }

    public  String toString() {
        switch (this) {
            case PIN: return "PIN";
            case IMPLICIT: return "IMPLICIT";
            default: return "Unsupported protection";
        }
    }

}

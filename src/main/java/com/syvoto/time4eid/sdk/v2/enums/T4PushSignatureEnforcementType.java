package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum that specifies how the signature is selected.
 */
public enum T4PushSignatureEnforcementType {
    SIGNATURE_NOT_SELECTED,
    SIGNATURE_SELECTED,
    SIGNATURE_MANDATORY,
    UNKNOWN;

    /**
     * Codes 0 to 2 map to the three known types. Anything else, including -1, gives UNKNOWN.
     */
    public static T4PushSignatureEnforcementType fromInt(int signatureEnforcementTypeCode) {
        switch (signatureEnforcementTypeCode){
            case 0:
                return SIGNATURE_NOT_SELECTED;
            case 1:
                return SIGNATURE_SELECTED;
            case 2:
                return SIGNATURE_MANDATORY;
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
        // This is the inverse of fromInt. UNKNOWN yields -1, so converting back still gives
        // UNKNOWN.
        switch (this) {
            case SIGNATURE_NOT_SELECTED:
                return 0;
            case SIGNATURE_SELECTED:
                return 1;
            case SIGNATURE_MANDATORY:
                return 2;
            case UNKNOWN:
            default:
                return -1;
        }
    }
}

package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Type license.
 * @deprecated
 */
  @Deprecated
    public enum T4LicenseType{
    /** The integration license. */
    INTEGRATION,

    /** The collaudo license. */
    COLLAUDO,

    /** The production license. */
    PRODUCTION,

    /** The integration ip license. */
    INTEGRATION_IP,

    /** Unknown license .*/
    UNKNOWN;

    /** Creates a {@link T4LicenseType} instance from an int value. */
    public static T4LicenseType fromInt(int value) {
        // Codes 0 to 3 follow declaration order. Anything else, including negatives, gives
        // UNKNOWN.
        switch (value) {
            case 0:
                return INTEGRATION;
            case 1:
                return COLLAUDO;
            case 2:
                return PRODUCTION;
            case 3:
                return INTEGRATION_IP;
            default:
                return UNKNOWN;
        }
    }


    /** Indica se la licenza è di debug o meno (anche in caso di errore). */
    public boolean isDebug() {
        return this != PRODUCTION;
    }

    /**
     * Inverse of fromInt for known types. UNKNOWN encodes as -1, so fromInt(toInt()) round-trips
     * every constant.
     */
    public int toInt() {
        switch (this) {
            case INTEGRATION:
                return 0;
            case COLLAUDO:
                return 1;
            case PRODUCTION:
                return 2;
            case INTEGRATION_IP:
                return 3;
            default:
                return -1;
        }
    }
}

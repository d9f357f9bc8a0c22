package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum that exposes the token provider that is used for Push notifications
 */
public enum T4TokenProviderType {
    T4_PROVIDER_TIME4MIND,
    T4_PROVIDER_GOOGLE,
    UNKNOWN;

    /**
     * Only 0 and 1 are known providers. Every other code, including -1, gives UNKNOWN.
     */
    public static T4TokenProviderType fromInt(int tokenProviderCode) {
        switch (tokenProviderCode){
            case 0:
                return T4_PROVIDER_TIME4MIND;
            case 1:
                return T4_PROVIDER_GOOGLE;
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
        // This mirrors fromInt. UNKNOWN yields -1, which no provider uses, so the round trip stays
        // UNKNOWN.
        switch (this) {
            case T4_PROVIDER_TIME4MIND:
                return 0;
            case T4_PROVIDER_GOOGLE:
                return 1;
            case UNKNOWN:
            default:
                return -1;
        }
    }
}

package com.syvoto.time4eid.sdk.v2.enums;

/**
 * How the documents of a signature request are fetched.
 */
public enum T4PushSignatureDocAuthType {
    NONE,
    TIME4MIND,
    BASIC_AUTH,
    SSO,
    UNKNOWN;

    /** Creates a {@link T4PushSignatureDocAuthType} instance from an int value; other values give UNKNOWN. */
    public static T4PushSignatureDocAuthType fromInt(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return TIME4MIND;
            case 2:
                return BASIC_AUTH;
            case 3:
                return SSO;
            default:
                return UNKNOWN;
        }
    }
}

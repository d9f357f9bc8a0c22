/*
 * Maps signature algorithm names to a hash type and back. The SHA128 constant is written and
 * matched as "SHA1", so a value from toString parses back to the same constant.
 */
package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Enum that defines the type of Hash used for signature.
 */
public enum T4PushSignatureHashType {
    SHA256,
    SHA128,
    SHA512,
    UNKNOWN;

    /**
     * Matches by substring, trying SHA256, then SHA1, then SHA512, so "SHA1withRSA" gives SHA128.
     * Any other name gives UNKNOWN. A null name throws NullPointerException.
     */
    public static T4PushSignatureHashType fromString(String signatureName) {
        if (signatureName.contains("SHA256")) {
            return SHA256;
        } else if (signatureName.contains("SHA1")) {
            return SHA128;
        } else if (signatureName.contains("SHA512")){
            return SHA512;
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        switch (this) {
            case SHA256:
                return "SHA256";
            case SHA128:
                return "SHA1";
            case SHA512:
                return "SHA512";
            default:
                return "Unsupported";
        }
    }
}

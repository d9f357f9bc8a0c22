/*
 * Maps the hash algorithm used for OTP generation to and from stored int codes and algorithm
 * names; toInt and fromInt round-trip codes 0 to 3, and toString output is accepted back by
 * fromString.
 */
package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Hash Algorithm for OTP Generation.
 */
public enum T4MacAlgorithm {
    /** The SHA 256. */
    TOKEN_ALGORITHM_SHA_256,

    /** The SHA 1. */
    TOKEN_ALGORITHM_SHA_1,

    /** The SHA 512. */
    TOKEN_ALGORITHM_SHA_512,

    /** The MD 5. */
    TOKEN_ALGORITHM_MD_5,

    /** Unknown algorithm .*/
    UNKNOWN;

    /** Creates a {@link T4MacAlgorithm} instance from an int value. */
    public static T4MacAlgorithm fromInt(int value) {
        switch (value) {
            case 0:
                return TOKEN_ALGORITHM_SHA_256;
            case 1:
                return TOKEN_ALGORITHM_SHA_1;
            case 2:
                return TOKEN_ALGORITHM_SHA_512;
            case 3:
                return TOKEN_ALGORITHM_MD_5;
            // Any code outside 0 to 3, including the -1 that toInt gives for UNKNOWN, maps to
            // UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

    /**
     * Matches by substring and is case-sensitive, checked in this order, so "HmacSHA256" gives
     * TOKEN_ALGORITHM_SHA_256 while "sha256" gives UNKNOWN; a null value throws
     * NullPointerException.
     */
    public static T4MacAlgorithm fromString(String value) {
        if (value.contains("SHA256")) return TOKEN_ALGORITHM_SHA_256;
        if (value.contains("SHA1")) return TOKEN_ALGORITHM_SHA_1;
        if (value.contains("SHA512")) return TOKEN_ALGORITHM_SHA_512;
        if (value.contains("MD5")) return TOKEN_ALGORITHM_MD_5;
        return UNKNOWN;
    }

    public int toInt(){
        switch (this){
            case TOKEN_ALGORITHM_SHA_256:
                return 0;
            case TOKEN_ALGORITHM_SHA_1:
                return 1;
            case TOKEN_ALGORITHM_SHA_512:
                return 2;
            case TOKEN_ALGORITHM_MD_5:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Each name here is the exact substring fromString searches for, so each known constant
     * survives toString followed by fromString.
     */
    @Override
    public String toString() {
        switch (this) {
            case TOKEN_ALGORITHM_SHA_256: return "SHA256";
            case TOKEN_ALGORITHM_SHA_1: return "SHA1";
            case TOKEN_ALGORITHM_SHA_512: return "SHA512";
            case TOKEN_ALGORITHM_MD_5: return "MD5";
            default: return "Unknown";
        }
    }
}

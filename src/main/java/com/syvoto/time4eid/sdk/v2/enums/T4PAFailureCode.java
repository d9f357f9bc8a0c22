package com.syvoto.time4eid.sdk.v2.enums;

/**
 * The Enum T4PAFailureCode.
 */
public enum T4PAFailureCode {
    /** Unknown error code. */
    UNKNOWN,

    /** No error. */
    None,

    /** Generic error. */
    Generic,

    /** PIN blocked. */
    PINBlocked,

    /** Invalid PIN. */
    PinInvalid,

    /** OTP resync request. */
    OTPResynchReq,

    /** Token locked. */
    TokenLocked,

    /** Invalid OTP. */
    OTPInvalid,

    /** SDK busy. */
    Busy,

    /** PK-BOX error. */
    PkBoxException;

    /** Creates a {@link T4PAFailureCode} instance from an int value. */
    public static T4PAFailureCode fromInt(int value) {
        // Codes do not follow declaration order. UNKNOWN is declared first, but 0 means None, so
        // ordinal() cannot stand in for these codes.
        switch (value) {
            case 0:
                return None;
            case 1:
                return Generic;
            case 2:
                return PINBlocked;
            case 3:
                return PinInvalid;
            case 4:
                return OTPResynchReq;
            case 5:
                return TokenLocked;
            case 6:
                return OTPInvalid;
            case 7:
                return Busy;
            case 8:
                return PkBoxException;
            default:
                return UNKNOWN;
        }
    }

    /**
     * UNKNOWN encodes as -99. fromInt(-99) falls to the default and returns UNKNOWN, so the round
     * trip holds.
     */
    public int toInt(){
        switch (this){
            case None:
                return 0;
            case Generic:
                return 1;
            case PINBlocked:
                return 2;
            case PinInvalid:
                return 3;
            case OTPResynchReq:
                return 4;
            case TokenLocked:
                return 5;
            case OTPInvalid:
                return 6;
            case Busy:
                return 7;
            case PkBoxException:
                return 8;
            default:
                return -99;
        }
    }
}

/*
 * Tracks the lifecycle of a push authentication and converts it from two different int codings:
 * stored codes via fromInt and toInt, which round-trip 0 to 7, and server response codes via
 * fromResponseStatus, which number the states differently.
 */
package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Status of the Push Authentication.
 */
public enum T4PushAuthStatus {
    NEW,
    ACCEPTED,
    DENIED,
    ERROR,
    EXPIRED,
    CANCELED,
    IN_PROGRESS,
    RETRY,
    UNKNOWN;

    /** Creates a {@link T4PushAuthStatus} instance from an int value. */
    public static T4PushAuthStatus fromInt(int value) {
        switch (value) {
            case 0:
                return NEW;
            case 1:
                return ACCEPTED;
            case 2:
                return DENIED;
            case 3:
                return ERROR;
            case 4:
                return EXPIRED;
            case 5:
                return CANCELED;
            case 6:
                return IN_PROGRESS;
            case 7:
                return RETRY;
            // Unrecognised stored codes, including toInt's -1, become UNKNOWN, whereas
            // unrecognised response codes in fromResponseStatus become ERROR.
            default:
                return UNKNOWN;
        }
    }

    /** Whether the Push Authentication still has to be submitted (NEW or RETRY). */
    public boolean requiresSubmit() {
        return this == NEW || this == RETRY;
    }

    /**
     * Codes match the fromInt cases, so each known status survives toInt followed by fromInt.
     */
    public int toInt(){
        switch (this){
            case NEW:
                return 0;
            case ACCEPTED:
                return 1;
            case DENIED:
                return 2;
            case ERROR:
                return 3;
            case EXPIRED:
                return 4;
            case CANCELED:
                return 5;
            case IN_PROGRESS:
                return 6;
            case RETRY:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Response codes are offset from stored codes: response 0 means RETRY, and response 3 is
     * EXPIRED though stored 3 is ERROR; NEW and UNKNOWN are never produced here.
     */
    public static T4PushAuthStatus fromResponseStatus(int responseStatus) {
        switch (responseStatus) {
            case 0:
                return RETRY;
            case 1:
                return ACCEPTED;
            case 2:
                return DENIED;
            case 3:
                return EXPIRED;
            case 4:
                return CANCELED;
            case 5:
                return IN_PROGRESS;
            default:
                return ERROR;
        }
    }
}

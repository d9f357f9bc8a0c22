package com.syvoto.time4eid.sdk.v2.enums;

/**
 * Predefined search filters for Push Authentication history.
 */
public enum T4PushAuthSearchFilters {
    /** No filter applied. */
    ALL,

    /** Search for completed Push Authentications only. */
    COMPLETED,

    /** Search for Pending Push Authentications only. */
    PENDING,

    /** Unknown status. */
    UNKNOWN;

    /** Creates a {@link T4PushAuthSearchFilters} instance from an int value. */
    public static T4PushAuthSearchFilters fromInt(int value) {
        // Codes 0 to 2 follow declaration order. Any other value yields UNKNOWN.
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return COMPLETED;
            case 2:
                return PENDING;
            default:
                return UNKNOWN;
        }
    }


    /**
     * UNKNOWN encodes as -1, which fromInt turns back into UNKNOWN.
     */
    public int toInt(){
        switch (this){
            case ALL:
                return 0;
            case COMPLETED:
                return 1;
            case PENDING:
                return 2;
            default:
                return -1;
        }
    }
}

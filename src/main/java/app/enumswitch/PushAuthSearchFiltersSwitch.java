/*
 * Maps the three push authentication search filter constants to case numbers, ALL 1, COMPLETED 2
 * and PENDING 3, indexed by each constant's ordinal.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;

public abstract class PushAuthSearchFiltersSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters = new int[T4PushAuthSearchFilters.values().length];

    static {
        // A NoSuchFieldError for a filter absent from the enum at run time is caught, so that slot
        // stays 0 and the class still loads.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters[T4PushAuthSearchFilters.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters[T4PushAuthSearchFilters.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters[T4PushAuthSearchFilters.PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

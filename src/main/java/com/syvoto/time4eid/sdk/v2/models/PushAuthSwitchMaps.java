/*
 * Holds two lookup tables, filled once at class initialization, that turn the enum ordinals of
 * T4PushAuthType and T4PushAuthSearchFilters into small fixed case numbers. Each slot starts at 0,
 * so any constant not listed keeps 0.
 */
package com.syvoto.time4eid.sdk.v2.models;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;

public abstract class PushAuthSwitchMaps {
    /**
     * Indexed by ordinal: BASIC gives 1, CONTENT_OCRA 2, RESULT_OCRA 3 and COMPLETE_OCRA 4. For
     * example, if COMPLETE_OCRA has ordinal 3, index 3 holds 4.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType = new int[T4PushAuthType.values().length];
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters;

    static {
        // Each entry is set in its own try, so a NoSuchFieldError for one constant leaves only
        // that slot at 0 and the rest still fill.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.BASIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.CONTENT_OCRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.RESULT_OCRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.COMPLETE_OCRA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Sized by values().length so every ordinal has a slot: ALL gives 1, COMPLETED 2 and
        // PENDING 3.
        $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthSearchFilters = new int[T4PushAuthSearchFilters.values().length];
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

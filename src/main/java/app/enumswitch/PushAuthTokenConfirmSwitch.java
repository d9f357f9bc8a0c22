/*
 * Maps the three token confirm constants, ALWAYS, ON_AUTOSELECT and NEVER, to case numbers 1, 2
 * and 3 through the slot at each constant's ordinal.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenConfirm;

public abstract class PushAuthTokenConfirmSwitch {
    /**
     * Slots for any constant not named below stay 0, the array's default value.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenConfirm = new int[T4PushAuthTokenConfirm.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenConfirm[T4PushAuthTokenConfirm.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenConfirm[T4PushAuthTokenConfirm.ON_AUTOSELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenConfirm[T4PushAuthTokenConfirm.NEVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Maps the token select constants ALWAYS, IF_MANY and ANY_TOKEN to case numbers 1, 2 and 3, each
 * stored at the slot given by the constant's ordinal.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenSelect;

public abstract class PushAuthTokenSelectSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect = new int[T4PushAuthTokenSelect.values().length];

    static {
        // Each write sits in its own try, so a constant missing at run time leaves only its own
        // slot at 0.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.IF_MANY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.ANY_TOKEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Maps T4TokenBearer ordinals to small case numbers: SMS gives 1, EMAIL 2 and APP 3, and any other
 * constant 0. Switches index the table by ordinal(), so their cases don't depend on the enum's
 * declaration order.
 */
package app.listeners;

import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;

/**
 * Maps the T4TokenBearer constants to the indices used by switch statements.
 */
public abstract class TokenBearerSwitchMap3 {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer = new int[T4TokenBearer.values().length];

    static {
        try {
            // A constant missing from the loaded enum throws NoSuchFieldError; catching it leaves
            // that slot 0 and still fills the other entries.
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer[T4TokenBearer.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer[T4TokenBearer.EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenBearer[T4TokenBearer.APP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

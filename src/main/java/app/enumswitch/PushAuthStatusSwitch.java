/*
 * Holds a table that turns each push authentication status constant's ordinal into a case number
 * from 1 (NEW) to 8 (RETRY), filled in listed order when the class is initialized.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;

public abstract class PushAuthStatusSwitch {
    /**
     * A status with no entry below keeps the default 0, which differs from every case number, so
     * it can be told apart from the eight listed statuses.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus = new int[T4PushAuthStatus.values().length];

    static {
        // The eight assignments are independent; a missing constant throws NoSuchFieldError, which
        // is caught, and skips just that one slot.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.ACCEPTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.DENIED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.EXPIRED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.CANCELED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.IN_PROGRESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthStatus[T4PushAuthStatus.RETRY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}

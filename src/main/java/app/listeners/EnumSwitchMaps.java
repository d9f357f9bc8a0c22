/*
 * Holds three static int tables that turn the ordinal of a token status, a push-auth token select
 * mode or a protection type into a small case number, so a switch can branch on fixed numbers
 * rather than on ordinals. Each table has one slot per enum constant, and slots for constants not
 * listed stay 0, which matches no case. The token status table is created at its declaration and
 * the other two inside the static block just before they are filled, so all three are ready once
 * the class has loaded.
 */
package app.listeners;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenSelect;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

/**
 * Ordinal lookup tables for switches over SDK enums.
 */
public abstract class EnumSwitchMaps {
    /**
     * Maps TOKEN_ACTIVE to 1, TOKEN_NOT_INITIALIZED to 2, TOKEN_ACTIVATION_REQUIRED to 3 and
     * TOKEN_LOCKED to 4, whatever ordinals those constants actually have.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus = new int[T4TokenStatus.values().length];
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect;
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType;

    static {
        // Each assignment is guarded on its own: if a constant is absent from the enum at run
        // time, the NoSuchFieldError is swallowed, only that slot stays 0, and the remaining
        // entries are still filled.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_NOT_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_ACTIVATION_REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4TokenStatus[T4TokenStatus.TOKEN_LOCKED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The array must be created here, before the assignments below index it; using it earlier
        // would hit a null array.
        $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect = new int[T4PushAuthTokenSelect.values().length];
        try {
            // Numbers ALWAYS 1, IF_MANY 2 and ANY_TOKEN 3.
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.IF_MANY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenSelect[T4PushAuthTokenSelect.ANY_TOKEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Sized to the full enum, so any protection type beyond the five listed keeps 0.
        $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType = new int[T4ProtectionType.values().length];
        try {
            // This table numbers protection types 1 to 5 in its own order and cannot be swapped
            // with ProtectionTypeSwitchMap.
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_USERSELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_BIOMETRIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_NUMERIC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_ALPHANUMERIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Maps each protection type constant's ordinal to a case number: none 1, numeric 2, alphanumeric
 * 3, user select 4 and biometric 5.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public abstract class ProtectionTypeSwitch {
    /**
     * Java arrays start zeroed, so 0 marks any constant not assigned below.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType = new int[T4ProtectionType.values().length];

    static {
        // If T4_PROTECTION_NONE had ordinal 0, slot 0 would get 1; the table does not rely on
        // ordinal order matching this listing, since each slot is found through ordinal().
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_NUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_ALPHANUMERIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_USERSELECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_BIOMETRIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

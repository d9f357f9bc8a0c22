/*
 * Maps the protection type ordinal to case 1 for alphanumeric and case 2 for numeric. The table is
 * sized to the enum, and every other type, such as none or biometric, keeps 0, so a switch over it
 * falls to its default for them.
 */
package app.listeners;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

/**
 * Ordinal lookup table for switches over the protection type.
 */
public abstract class ProtectionTypeSwitchMap {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType = new int[T4ProtectionType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_ALPHANUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4ProtectionType[T4ProtectionType.T4_PROTECTION_NUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Builds a lookup table from each credential protection constant's ordinal to a fixed case number,
 * 1 for PIN and 2 for IMPLICIT, filled once when the class is initialized; any other constant
 * keeps 0.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;

public abstract class CredentialProtectionSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4CredentialProtection = new int[T4CredentialProtection.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4CredentialProtection[T4CredentialProtection.PIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4CredentialProtection[T4CredentialProtection.IMPLICIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

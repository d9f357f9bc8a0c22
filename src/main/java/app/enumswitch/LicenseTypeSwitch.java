/*
 * Fills a table that turns each license type constant's ordinal into a case number from 1 to 4, in
 * the order the static block lists them.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;

public abstract class LicenseTypeSwitch {
    /**
     * Sized by the number of constants, so a constant with no entry below reads as 0, which no
     * listed case uses.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4LicenseType = new int[T4LicenseType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4LicenseType[T4LicenseType.INTEGRATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4LicenseType[T4LicenseType.COLLAUDO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4LicenseType[T4LicenseType.PRODUCTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4LicenseType[T4LicenseType.INTEGRATION_IP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

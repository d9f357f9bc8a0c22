/*
 * Fills a table from each signature document authentication type's ordinal to a case number, NONE
 * 1 through SSO 4, in the order the static block lists them.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushSignatureDocAuthType;

public abstract class PushSignatureDocAuthTypeSwitch {
    /**
     * The array is created before the static block runs, sized to the constant count, with every
     * slot 0 until an assignment below sets it.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushSignatureDocAuthType = new int[T4PushSignatureDocAuthType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushSignatureDocAuthType[T4PushSignatureDocAuthType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushSignatureDocAuthType[T4PushSignatureDocAuthType.TIME4MIND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushSignatureDocAuthType[T4PushSignatureDocAuthType.BASIC_AUTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushSignatureDocAuthType[T4PushSignatureDocAuthType.SSO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Fills a table from each push authentication token type's ordinal to a case number: APP 1, NO_APP
 * 2, EXTERNAL 3, ANY 4 and CREDENTIAL 5.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenType;

public abstract class PushAuthTokenTypeSwitch {
    /**
     * Its length is the enum's constant count, so every ordinal fits; a sixth constant, for
     * example, would get a slot holding 0, since nothing below writes it.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType = new int[T4PushAuthTokenType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType[T4PushAuthTokenType.APP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType[T4PushAuthTokenType.NO_APP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType[T4PushAuthTokenType.EXTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType[T4PushAuthTokenType.ANY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthTokenType[T4PushAuthTokenType.CREDENTIAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

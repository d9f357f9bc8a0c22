/*
 * Keeps a table from each push authentication type constant's ordinal to a case number, BASIC 1
 * through NO_AUTH 5, with the three OCRA variants as 2, 3 and 4.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;

public abstract class PushAuthTypeSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType = new int[T4PushAuthType.values().length];

    static {
        // Lookups go through ordinal(), so the table stays right if the constants are reordered; a
        // constant absent at run time raises NoSuchFieldError, which is caught and leaves 0.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.BASIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.CONTENT_OCRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.RESULT_OCRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.COMPLETE_OCRA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthType[T4PushAuthType.NO_AUTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Fills a table from each push authentication operation type's ordinal to a case number: INTERNAL
 * 1, EXTERNAL 2, SIGNATURE 3, MESSAGE 4 and ENROLLMENT 5.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthOpType;

public abstract class PushAuthOpTypeSwitch {
    /**
     * The class is abstract and holds nothing but this static array, which is filled during class
     * initialization, before any read of it can complete.
     */
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType = new int[T4PushAuthOpType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType[T4PushAuthOpType.INTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType[T4PushAuthOpType.EXTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType[T4PushAuthOpType.SIGNATURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType[T4PushAuthOpType.MESSAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4PushAuthOpType[T4PushAuthOpType.ENROLLMENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Maps each device type constant's ordinal to a case number, 1 for ANDROID and 2 for
 * ANDROID_HUAWEI; any other constant keeps the default 0 in the table.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4DeviceType;

public abstract class DeviceTypeSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4DeviceType = new int[T4DeviceType.values().length];

    static {
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4DeviceType[T4DeviceType.ANDROID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4DeviceType[T4DeviceType.ANDROID_HUAWEI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

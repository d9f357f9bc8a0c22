package com.syvoto.time4eid.sdk.v2.enums;

/**
  Enumerator containing device type.
 */
public enum T4DeviceType {
    /** Device type not specified. */
    UNKNOWN,

    /** An Android device. */
    ANDROID,

    /** A Huawei Android device. */
    ANDROID_HUAWEI;

    /**
     * Codes are not contiguous: only 2 and 5 are recognized. Any other value, including 0, yields
     * UNKNOWN.
     */
    public static T4DeviceType fromInt(int value){
        switch (value){
            case 2:
                return T4DeviceType.ANDROID;
            case 5:
                return T4DeviceType.ANDROID_HUAWEI;
            default:
                //UNKNOWN
                return T4DeviceType.UNKNOWN;
        }
    }

    /**
     * UNKNOWN encodes as 0, so an unrecognized input such as 3 reads back as 0, not 3.
     */
    public int toInt(){
        switch (this){
            case ANDROID:
                return 2;
            case ANDROID_HUAWEI:
                return 5;
            default:
                //UNKNOWN
                return 0;
        }
    }
}

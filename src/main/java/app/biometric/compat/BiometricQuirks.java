/*
 * Builds one shared provider of device workarounds when the class loads. A quirk is added for two
 * specific brand and model pairs, and the default quirk is always added last.
 */
package app.biometric.compat;

import android.os.Build;

import component.ComponentProvider;

import java.util.ArrayList;

public abstract class BiometricQuirks {
    // Provider built from the quirks that apply to this device
    public static final ComponentProvider workarounds;

    static {
        ArrayList list = new ArrayList<>();
        // Brand and model are compared ignoring case, and both must match the same pair.
        boolean affectedDevice = ("HUAWEI".equalsIgnoreCase(Build.BRAND) && "SNE-LX1".equalsIgnoreCase(Build.MODEL)) || ("HONOR".equalsIgnoreCase(Build.BRAND) && "STK-LX1".equalsIgnoreCase(Build.MODEL));
        if(affectedDevice) {
            list.add(new HuaweiHonorQuirk());
        }
        list.add(new DefaultQuirk());
        workarounds = new ComponentProvider(list);
    }
}

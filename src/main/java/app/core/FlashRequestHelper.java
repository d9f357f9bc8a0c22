/*
 * Decides whether flash-related capture handling applies and checks capture requests for flash
 * use. Each instance fixes one enabled flag at construction: from a direct value, from a registry
 * or quirk lookup chosen by an int type, or from whether a provider has FlashFeature.
 * hasAeFlashMode and hasFlashTorch return false unless both that flag and the caller's
 * flashEnabled argument are true. withFlashOff is static and builds a new config holding the given
 * config's surfaces and options plus a FLASH_MODE_OFF setting.
 */
package app.core;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.s_2;
import androidx.camera.core.impl.w_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import request.CaptureRequestBuilder;

import component.ComponentProvider;

import feature.ComponentRegistry;
import feature.ControlFeature;
import feature.FlashFeature;
import feature.TorchFeature;

import app.camera.SyncedImageWrapper;

import app.biometric.compat.BiometricQuirks;
import app.biometric.compat.DefaultQuirk;

public final class FlashRequestHelper {
    public final boolean enabled;

    public FlashRequestHelper(boolean value) {
        this.enabled = value;
    }

    public FlashRequestHelper(int type) {
        // Type 1 checks ControlFeature in the registry, 3 checks DefaultQuirk among the biometric
        // workarounds, and every other value, such as 0 or 2, checks TorchFeature.
        switch (type) {
            case 1:
                this.enabled = ComponentRegistry.lookup(ControlFeature.class) != null;
                return;
            case 3:
                this.enabled = BiometricQuirks.workarounds.find(DefaultQuirk.class) != null;
                return;
            default:
                this.enabled = ComponentRegistry.lookup(TorchFeature.class) != null;
        }
    }

    public FlashRequestHelper(ComponentProvider componentProvider) {
        this.enabled = componentProvider.has(FlashFeature.class);
    }

    public static s_2 withFlashOff(s_2 patchedConfig) {
        SyncedImageWrapper patcher = new SyncedImageWrapper();
        patcher.openCount = patchedConfig.c;

        List<w_2> dsList = (List<w_2>) patchedConfig.a();
        for (w_2 ds : dsList) {
            // lock is cast to a Set of surfaces, so an element listed twice is kept once.
            Set<w_2> deferrableSurfaces = (Set<w_2>) patcher.lock;
            deferrableSurfaces.add(ds);
        }

        // The given config's options are added before the FLASH_MODE_OFF builder output, so the
        // flash setting comes after them.
        patcher.addOptions(patchedConfig.b);
        CaptureRequestBuilder requestBuilder = new CaptureRequestBuilder(2);
        requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        patcher.addOptions(requestBuilder.build());
        return patcher.build();
    }

    public final boolean hasAeFlashMode(ArrayList configs, boolean flashEnabled) {
        if (this.enabled && flashEnabled) {
            for (Iterator iterator = configs.iterator(); iterator.hasNext(); ) {
                // The cast expects only CaptureRequest elements; any other element throws
                // ClassCastException.
                CaptureRequest next = (CaptureRequest) iterator.next();
                Integer aeMode = next.get(CaptureRequest.CONTROL_AE_MODE);
                // AE modes 2 and 3 are CONTROL_AE_MODE_ON_AUTO_FLASH and
                // CONTROL_AE_MODE_ON_ALWAYS_FLASH; a request with no AE mode is skipped, and the
                // first match returns true.
                if (aeMode != null && (aeMode == 3 || aeMode == 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasFlashTorch(ArrayList configs, boolean flashEnabled) {
        if (this.enabled && flashEnabled) {
            for (Iterator iterator = configs.iterator(); iterator.hasNext(); ) {
                CaptureRequest next = (CaptureRequest) iterator.next();
                Integer flashMode = next.get(CaptureRequest.FLASH_MODE);
                // FLASH_MODE 2 is FLASH_MODE_TORCH; an empty list, or one where no request sets
                // it, gives false.
                if (flashMode != null && flashMode == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}

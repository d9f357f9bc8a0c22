package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import function.UnitFunction;

/**
 * The cancel button of the legacy fingerprint sheet: runs the caller's cancel callback.
 */
public final class BiometricDialogManager$setupAndDisplayBiometricDialogV23$2$1 implements UnitFunction {
    public final BiometricCallbacks callbacks;

    public BiometricDialogManager$setupAndDisplayBiometricDialogV23$2$1(BiometricCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public Object invoke() {
        callbacks.cancelCallback.invoke();
        return null;
    }
}

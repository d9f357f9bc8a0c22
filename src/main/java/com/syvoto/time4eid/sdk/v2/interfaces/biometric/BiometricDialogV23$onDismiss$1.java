package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import function.UnitFunction;

/**
 * The bottom sheet's dismiss callback until the manager sets its own: does nothing.
 */
public final class BiometricDialogV23$onDismiss$1 implements UnitFunction {
    public static final BiometricDialogV23$onDismiss$1 INSTANCE = new BiometricDialogV23$onDismiss$1();

    @Override
    public Object invoke() {
        return null;
    }
}

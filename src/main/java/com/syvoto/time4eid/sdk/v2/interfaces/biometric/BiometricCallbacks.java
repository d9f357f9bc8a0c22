/*
 * Bundles the four outcome callbacks of a legacy fingerprint prompt so one object can be shared by
 * the response handler and the dialog's dismiss callback.
 */
package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import com.syvoto.time4eid.sdk.v2.models.TransactionCallback;

import app.function.BinaryFunction;
import function.UnitFunction;
import app.network.BiometricErrorMapper;
import app.network.ErrorCallback;

public final class BiometricCallbacks {
    public final BinaryFunction errorCallback;
    public final UnitFunction cancelCallback;
    public final UnitFunction successCallback;
    public final BinaryFunction helpCallback;

    /**
     * The first two parameters share the type ErrorCallback, so swapping cancel and success still
     * compiles. Keep the order cancel, success, error, help.
     */
    public BiometricCallbacks(ErrorCallback onCancel,
                              ErrorCallback onSuccess,
                              BiometricErrorMapper onError,
                              TransactionCallback onHelp) {
        errorCallback = onError;
        cancelCallback = onCancel;
        successCallback = onSuccess;
        helpCallback = onHelp;
    }
}

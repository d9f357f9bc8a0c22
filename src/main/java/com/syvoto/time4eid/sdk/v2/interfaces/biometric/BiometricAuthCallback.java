/*
 * Adapts the platform BiometricPrompt callbacks to the SDK's function objects. Each event first
 * runs the platform's default handling and then forwards to the stored callback.
 */
package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import android.annotation.SuppressLint;
import android.hardware.biometrics.BiometricPrompt;

import com.syvoto.time4eid.sdk.v2.models.TransactionCallback;

import app.function.BinaryFunction;
import function.UnitFunction;
import app.network.BiometricErrorMapper;
import app.network.ErrorCallback;

@SuppressLint("NewApi")
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BinaryFunction errorCallback;
    public final BinaryFunction helpCallback;
    public final UnitFunction successCallback;

    /**
     * The parameter order is success, error, help. The fields take these values under their
     * function types.
     */
    public BiometricAuthCallback(ErrorCallback onSuccess, BiometricErrorMapper onError, TransactionCallback onHelp) {
        errorCallback = onError;
        helpCallback = onHelp;
        this.successCallback = onSuccess;
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        errorCallback.invoke(errMsgId, errString);
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // Sends a single failed attempt through the error path with code -99994 and no message, so
        // the caller sees rejections and errors through one callback.
        onAuthenticationError(-99994, null);
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        // Help is optional and may be null. The error and success callbacks are invoked without a
        // null check.
        if (helpCallback != null) {
            helpCallback.invoke(helpMsgId, helpString);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        successCallback.invoke();
    }
}

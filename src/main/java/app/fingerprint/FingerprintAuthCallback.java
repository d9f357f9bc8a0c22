/*
 * Relays fingerprint authentication events to a TokenResponseHandler. Its payload is read as a
 * BiometricAuthManager, whose optional dialog shows status text, and its state as
 * BiometricCallbacks, which receives each outcome. Error and help events show the platform message
 * and forward code and text. A rejected finger shows a fixed message and reports a fixed error
 * code. Success dismisses the dialog and fires the cancel callback.
 */
package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_common.v_2;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricAuthManager;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricBottomSheetDialog;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricCallbacks;

import app.listeners.TokenResponseHandler;

public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * Both payload and state are cast on every event, so they must hold a BiometricAuthManager and
     * a BiometricCallbacks.
     */
    public final TokenResponseHandler handler;

    public FingerprintAuthCallback(TokenResponseHandler handler) {
        this.handler = handler;
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        TokenResponseHandler context = this.handler;
        context.getClass();
        v_2.g(errString, "errString");
        // The dialog and its status view may each be null; the text is set only when both exist,
        // but the callback fires either way.
        BiometricBottomSheetDialog biometricBottomSheetDialog = ((BiometricAuthManager) context.payload).dialog;
        if (biometricBottomSheetDialog != null) {
            String message = errString.toString();
            TextView textView = biometricBottomSheetDialog.statusView;
            if (textView != null) {
                textView.setText(message);
            }
        }
        ((BiometricCallbacks) context.state).errorCallback.invoke(errorCode, errString);
    }

    @Override
    public final void onAuthenticationFailed() {
        TokenResponseHandler context = this.handler;
        BiometricBottomSheetDialog biometricBottomSheetDialog = ((BiometricAuthManager) context.payload).dialog;
        if (biometricBottomSheetDialog != null) {
            TextView textView = biometricBottomSheetDialog.statusView;
            if (textView != null) {
                textView.setText("Fingerprint not recognized");
            }
        }
        BiometricCallbacks biometricCallbacks = (BiometricCallbacks) context.state;
        // A rejected finger is reported through the error callback with this fixed negative code
        // and a null message, not a platform error code.
        Integer errorCode = -99994;
        biometricCallbacks.errorCallback.invoke(errorCode, null);
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        TokenResponseHandler context = this.handler;
        context.getClass();
        v_2.g(helpString, "helpString");
        BiometricBottomSheetDialog biometricBottomSheetDialog = ((BiometricAuthManager) context.payload).dialog;
        if (biometricBottomSheetDialog != null) {
            String message = helpString.toString();
            TextView textView = biometricBottomSheetDialog.statusView;
            if (textView != null) {
                textView.setText(message);
            }
        }
        ((BiometricCallbacks) context.state).helpCallback.invoke(helpCode, helpString);
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        TokenResponseHandler context = this.handler;
        // The wrapper built from the result's crypto object is not kept, so success is reported
        // without it.
        FingerprintCompat.toCryptoWrapper(FingerprintCompat.getCryptoObject2(authenticationResult));
        context.getClass();
        BiometricBottomSheetDialog biometricDialog = ((BiometricAuthManager) context.payload).dialog;
        if (biometricDialog != null) {
            biometricDialog.dismiss();
        }
        ((BiometricCallbacks) context.state).cancelCallback.invoke();
    }
}

package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import keystore.KeyGenSpecs;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvoto.time4eid.sdk.v2.models.TransactionCallback;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.fingerprint.CryptoWrapper;
import app.fingerprint.FingerprintAuthCallback;
import app.fingerprint.FingerprintCompat;
import listeners.CancelButtonListener;
import app.listeners.TokenResponseHandler;
import app.network.BiometricErrorMapper;
import app.network.ErrorCallback;

import signal.FingerprintSignals;
import signal.FingerprintState;

/**
 * Starts a biometric check for the running API level. The fields below are shared by every call on
 * this instance.
 */
public final class BiometricAuthManager {

    public final FingerprintState fingerprintState = new FingerprintState();
    /**
     * One signal serves every API 28+ prompt from this manager. Cancelling it affects any prompt
     * started with it.
     */
    public final CancellationSignal cancellationSignal = new CancellationSignal();

    /**
     * Holds the last legacy dialog shown. It stays null when only the API 28+ path has run.
     */
    public BiometricBottomSheetDialog dialog;

    /**
     * Displays a biometric authentication prompt to the user. From API 28 the BiometricPrompt API is used;
     * on API 23 to 27 a fingerprint authentication is started and a bottom sheet dialog is shown;
     * below API 23 the error callback is invoked.
     *
     * @param context              The context in which to display the prompt.
     * @param biometricKeyV23      The alias of the key to be used for authentication.
     * @param title                The title of the biometric prompt.
     * @param subtitle             The subtitle of the biometric prompt.
     * @param description          The description of the biometric prompt.
     * @param negativeBtnText      The text to be displayed on the negative button of the prompt.
     * @param successCallback      The callback to be invoked when authentication is successful.
     * @param cancelCallback       The callback to be invoked when authentication is cancelled.
     * @param helpCallback         The callback to be invoked when authentication help is provided.
     * @param errorCallback        The callback to be invoked when an error occurs or authentication fails.
     */
    public final void showBiometricPrompt(@NonNull Context context, @NonNull String biometricKeyV23, @Nullable String title, @Nullable  String subtitle, @Nullable String description, @NonNull String negativeBtnText, @NonNull ErrorCallback successCallback, @NonNull ErrorCallback cancelCallback, @Nullable TransactionCallback helpCallback, @NonNull BiometricErrorMapper errorCallback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CancellationSignal cancellationSignal = this.cancellationSignal;

                BiometricPrompt.Builder promptBuilder = new BiometricPrompt.Builder(context);
                {
                    if (title != null) {
                        promptBuilder.setTitle(title);
                    }
                    if (subtitle != null) {
                        promptBuilder.setSubtitle(subtitle);
                    }
                    if (description != null) {
                        promptBuilder.setDescription(description);
                    }

                    // The negative button runs cancelCallback on the main thread.
                    BiometricPrompt.Builder builder =
                            promptBuilder.setNegativeButton(negativeBtnText, context.getMainExecutor(), new CancelButtonListener(cancelCallback, 2));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
                    }
                }

                BiometricPrompt prompt = promptBuilder.build();

                // The callbacks run on the main executor. A failed attempt reaches errorCallback
                // as code -99994.
                prompt.authenticate(cancellationSignal, context.getMainExecutor(), new BiometricAuthCallback(successCallback, errorCallback, helpCallback));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String transformation = "AES/GCM/NoPadding";
                FingerprintState state = this.fingerprintState;
                Cipher cipher = Cipher.getInstance(transformation);
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore has to be loaded, with no parameters, before any key can be
                // read.
                keyStore.load(null);

                SecretKey secretKey = null;
                // An existing key under this alias is reused. A new AES/GCM key is generated only
                // when none is found.
                Key storedKey = keyStore.getKey(biometricKeyV23, null);

                if (storedKey != null) {
                    secretKey = (SecretKey) storedKey;
                }

                if (secretKey == null) {
                    KeyGenParameterSpec params =
                            KeyGenSpecs.withOptions(KeyGenSpecs.withDefaults(KeyGenSpecs.createBuilder(biometricKeyV23).setBlockModes("GCM").setEncryptionPaddings("NoPadding"))).build();
                    String provider = "AndroidKeyStore";
                    KeyGenerator keyGen = KeyGenerator.getInstance("AES", provider);
                    keyGen.init(params);
                    secretKey = keyGen.generateKey();
                }
                // Mode 1 is Cipher.ENCRYPT_MODE. The fingerprint authentication is bound to this
                // initialised cipher.
                cipher.init(1, secretKey);

                CryptoWrapper cryptoObject = new CryptoWrapper(cipher);

                BiometricCallbacks callbacks = new BiometricCallbacks(cancelCallback, successCallback, errorCallback, helpCallback);

                TokenResponseHandler responseHandler = new TokenResponseHandler(this, callbacks);
                CancellationSignal signal = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);

                    // Without a FingerprintManager no authentication starts, but the dialog below
                    // is still shown.
                    if (manager != null) {

                        if (state != null) {
                            // Creates the shared signal once; it is cancelled right away if the state is already cancelled
                            synchronized (state) {
                                if (state.cancellationSignal == null) {
                                    state.cancellationSignal = FingerprintSignals.create();
                                    if (state.cancelImmediately) {
                                        FingerprintSignals.cancel(state.cancellationSignal);
                                    }
                                }

                                signal = state.cancellationSignal;
                            }
                        }

                        FingerprintCompat.authenticate2(
                                manager,
                                FingerprintCompat.fromCryptoWrapper(cryptoObject),
                                signal,
                                0,
                                new FingerprintAuthCallback(responseHandler),
                                null
                        );
                    }
                }
                // The dialog's cancel button and its callbacks are independent of the fingerprint
                // callback started above.
                BiometricBottomSheetDialog bottomSheet = new BiometricBottomSheetDialog(context);
                if (title == null) {
                    title = "";
                }
                TextView dialogView = bottomSheet.titleView;
                if (dialogView != null) {
                    dialogView.setText(title);
                }
                if (subtitle == null) {
                    subtitle = "";
                }
                dialogView = bottomSheet.subtitleView;
                if (dialogView != null) {
                    dialogView.setText(subtitle);
                }
                if (description == null) {
                    description = "";
                }
                dialogView = bottomSheet.descriptionView;
                if (dialogView != null) {
                    dialogView.setText(description);
                }
                dialogView = bottomSheet.cancelButton;
                if (dialogView != null) {
                    dialogView.setText(negativeBtnText);
                }
                // The cancel button runs this callback before the dialog is dismissed.
                bottomSheet.onDismissCallback = new BiometricDialogManager$setupAndDisplayBiometricDialogV23$2$1(callbacks);

                bottomSheet.show();

                // This is assigned only after show(), so the field refers to the dialog on screen.
                this.dialog = bottomSheet;

            } else {
                // Below API 23 no prompt is shown. errorCallback receives -99999 with no message.
                errorCallback.invoke(-99999, null);
            }
        } catch (Throwable throwable) {
            // Checked exceptions from KeyStore, KeyGenerator and Cipher propagate unchanged,
            // without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The generic cast is erased, so any Throwable, checked or not, is thrown as it is. The
        // return type only lets callers write "throw", since nothing is ever returned.
        throw (T) throwable;
    }
}

package androidx.core.view;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

/** Builder steps of the biometric prompt from API 30. */
public final class p1_2 {
    private p1_2() {
    }

    /** Only strong biometrics may answer the prompt, which has a negative button. */
    public static void n(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }
}

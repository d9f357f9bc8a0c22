package androidx.core.view;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

/** Builder steps of the biometric prompt (API 28). */
public final class j_2 {
    private j_2() {
    }

    public static BiometricPrompt.Builder d(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static void r(BiometricPrompt.Builder builder, CharSequence title) {
        builder.setTitle(title);
    }

    public static void B(BiometricPrompt.Builder builder, CharSequence subtitle) {
        builder.setSubtitle(subtitle);
    }

    public static void D(BiometricPrompt.Builder builder, CharSequence description) {
        builder.setDescription(description);
    }
}

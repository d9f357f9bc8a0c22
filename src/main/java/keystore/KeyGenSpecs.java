package keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Builds the Android keystore specification of the key bound to fingerprint authentication.
 */
public final class KeyGenSpecs {

    private KeyGenSpecs() {
    }

    /** A builder for an encryption and decryption key under alias. */
    public static KeyGenParameterSpec.Builder createBuilder(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }

    /** The key can be used only after the user has authenticated with a fingerprint. */
    public static KeyGenParameterSpec.Builder withDefaults(KeyGenParameterSpec.Builder builder) {
        return builder.setUserAuthenticationRequired(true);
    }

    /** Enrolling a new fingerprint invalidates the key, where the platform supports it. */
    public static KeyGenParameterSpec.Builder withOptions(KeyGenParameterSpec.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(true);
        }
        return builder;
    }
}

/*
 * Wraps FingerprintManager behind static helpers. One looks up the manager by platform level, some
 * take Object and cast to the framework types, and two convert between
 * FingerprintManager.CryptoObject and CryptoWrapper. Both conversions use the same order: cipher
 * first, then signature, then mac.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public abstract class FingerprintCompat {

    /**
     * On API 23 the service is returned without a feature check. Above 23 the device must declare
     * "android.hardware.fingerprint", and below 23 the result is null.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (Build.VERSION.SDK_INT == 23) {
            return (FingerprintManager) context.getSystemService(FingerprintManager.class);
        }
        return Build.VERSION.SDK_INT > 23 && context.getPackageManager().hasSystemFeature("android.hardware.fingerprint") ? (FingerprintManager) context.getSystemService(FingerprintManager.class) : null;
    }

    /**
     * The Object parameter is cast directly, so any value other than a FingerprintManager throws
     * ClassCastException.
     */
    public static boolean isHardwareDetected2(Object manager) {
        return ((FingerprintManager) manager).isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints2(Object manager) {
        return ((FingerprintManager) manager).hasEnrolledFingerprints();
    }

    public static void authenticate2(Object manager, Object cryptoObject, CancellationSignal cancellationSignal, int flags, Object callback, Handler handler) {
        ((FingerprintManager) manager).authenticate((FingerprintManager.CryptoObject) cryptoObject, cancellationSignal, flags, (FingerprintManager.AuthenticationCallback) callback, handler);
    }

    /**
     * The argument must be a FingerprintManager.AuthenticationResult.
     */
    public static FingerprintManager.CryptoObject getCryptoObject2(Object result) {
        return ((FingerprintManager.AuthenticationResult) result).getCryptoObject();
    }

    /**
     * Returns null for a null object or one holding none of the three; otherwise it wraps the
     * first non-null of cipher, signature and mac.
     */
    public static CryptoWrapper toCryptoWrapper(Object object) {
        FingerprintManager.CryptoObject cryptoObject = (FingerprintManager.CryptoObject) object;
        if (cryptoObject == null) {
            return null;
        }
        if (cryptoObject.getCipher() != null) {
            return new CryptoWrapper(cryptoObject.getCipher());
        }
        if (cryptoObject.getSignature() != null) {
            return new CryptoWrapper(cryptoObject.getSignature());
        }
        if (cryptoObject.getMac() != null) {
            return new CryptoWrapper(cryptoObject.getMac());
        }
        return null;
    }

    /**
     * Uses the same cipher, signature, mac order as toCryptoWrapper and returns null when the
     * wrapper holds none.
     */
    public static FingerprintManager.CryptoObject fromCryptoWrapper(CryptoWrapper cryptoWrapper) {
        if (cryptoWrapper == null) {
            return null;
        }
        if (cryptoWrapper.cipher != null) {
            return new FingerprintManager.CryptoObject(cryptoWrapper.cipher);
        }
        if (cryptoWrapper.signature != null) {
            return new FingerprintManager.CryptoObject(cryptoWrapper.signature);
        }
        if (cryptoWrapper.mac != null) {
            return new FingerprintManager.CryptoObject(cryptoWrapper.mac);
        }
        return null;
    }
}

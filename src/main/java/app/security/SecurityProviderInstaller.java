package app.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Installs the security provider the app's crypto asks for by name ("SC", e.g. for X.509
 * certificate parsing). Installing twice keeps the first instance.
 */
public final class SecurityProviderInstaller {
    private SecurityProviderInstaller() {
    }

    public static void install(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        synchronized (SecurityProviderInstaller.class) {
            if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
        }
    }
}

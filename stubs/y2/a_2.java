// Stand-in for Google Play services' token source for a device account (GoogleAuthUtil). There is
// no Google account service here, so no token can be had for any account.
package y2;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    public static String a(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        throw new GoogleAuthException("No Google account service: no token for " + account.name + " (" + scope + ")");
    }
}

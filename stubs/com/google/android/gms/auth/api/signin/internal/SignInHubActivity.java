// Stand-in for Google sign-in's hub screen. There is no Google sign-in service here: the screen
// answers at once with a sign-in that did not complete (status 12501, no account) and closes.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {
    /** The result code and data handed back to the caller. */
    public int z;
    public Intent A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z = RESULT_CANCELED;
        A = new Intent().putExtra("googleSignInStatus", new Status(12501, "Sign in cancelled"));
        setResult(z, A);
        finish();
    }
}

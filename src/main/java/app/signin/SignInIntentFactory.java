package app.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

/**
 * Builds the intent that starts a Google sign-in; callers set the action for the sign-in mode.
 */
public final class SignInIntentFactory {
    public static final Logger logger = new Logger("GoogleSignInCommon");

    private SignInIntentFactory() {
    }

    /**
     * The intent stays inside the app's package: it names the sign-in library's hub screen.
     */
    public static Intent createIntent(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setClass(context, SignInHubActivity.class);
        return intent;
    }

    /**
     * Debug log under one tag, written only when that tag is loggable at DEBUG.
     */
    public static final class Logger {
        public final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public final void debug(String format, Object... args) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, args.length == 0 ? format : String.format(format, args));
            }
        }
    }
}

package signin;

import android.content.Context;

import app.tasks.TaskImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.internal.mlkit_vision_barcode.TaskFactory;

/**
 * The Google sign-in client of a screen. Google sign-in cannot be had here (a sign-in service),
 * so the client reports that no sign-in implementation is available and sign-out has nothing to
 * end.
 */
public final class SignInHelper {
    /**
     * 1 unknown, 2 no implementation, 3 fallback sign-in, 4 Play services sign-in.
     */
    public static final int MODE_NO_IMPLEMENTATION = 2;

    public final Context context;
    public final com.google.android.gms.common.api.b_2 apiOptions;

    public SignInHelper(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.apiOptions = options;
    }

    public final int getSignInMode() {
        return MODE_NO_IMPLEMENTATION;
    }

    /**
     * The returned task is already complete, as no account is signed in through this client.
     */
    public final TaskImpl signOut() {
        return TaskFactory.forResult(null);
    }
}

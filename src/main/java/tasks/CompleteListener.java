package tasks;

import app.callback.DispatchingCallback;
import app.listeners.SettingsDialogButtonListener;
import app.tasks.OnCompleteListener;
import app.tasks.Task;

import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

/**
 * Kind 13: once the Google sign-out has ended, whatever its outcome, the user is logged out of
 * the service the same way as without Google sign-in.
 */
public final class CompleteListener implements OnCompleteListener {
    public final SettingsDialogButtonListener listener;
    public final int kind;

    public CompleteListener(SettingsDialogButtonListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        SettingsActivity settingsActivity = listener.activity;
        UserAuth userAuth = new UserAuth();
        Oauth2WebActivity.clearCookies();
        userAuth.logout(new DispatchingCallback(settingsActivity, 16, userAuth.userId));
    }
}

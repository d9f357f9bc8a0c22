/*
 * Serves two buttons on the code-entry enrollment screen: mode 0 calls pushOtp on the activity's
 * token with a null first argument and an ActivityCallbacks in mode 8, and any other mode confirms
 * the entered code.
 */
package app.listeners;

import android.view.View;

import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;

import app.handlers.ActivityCallbacks;

public final class EnrollInsertCodeClickListener implements View.OnClickListener {
    public final int mode;
    public final EnrollInsertCodeActivity activity;

    public EnrollInsertCodeClickListener(EnrollInsertCodeActivity param, int mode) {
        this.mode = mode;
        this.activity = param;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
            activity.token.pushOtp(null, new ActivityCallbacks(activity, 8));
            break;
        default:
            activity.onConfirm();
            break;
        }
    }
}

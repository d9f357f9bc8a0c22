/*
 * Handles MainActivity dialog buttons. Kind 0 refreshes the token list, kind 1 logs out, and any
 * other kind closes the dialog and hides progress.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.tasks.TaskCallbacks;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog action this listener performs
    public final int kind;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                mainActivity.refreshTokenList();
                dialogInterface.dismiss();
                return;
            case 1:
                // Kind 1 closes the dialog before showing progress, then starts the logout with
                // TaskCallbacks tag 3 as its callback. Progress is not dismissed here.
                dialogInterface.dismiss();
                mainActivity.showProgress();
                new UserAuth().logout(new TaskCallbacks(this, 3));
                return;
            default:
                dialogInterface.dismiss();
                mainActivity.dismissProgress();
                return;
        }
    }
}

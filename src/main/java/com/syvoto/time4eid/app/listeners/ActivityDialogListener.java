package com.syvoto.time4eid.app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Kind 1 closes the dialog and the activity behind it, e.g. the scanner when an enrollment needs
 * a logged-in user.
 */
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityDialogListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Runs one of two dialog actions, chosen by id, when a dialog button is clicked; which button was
 * pressed is ignored. Ids 0 and 1 both treat target as a T4CameraActivity and data as a Uri, then
 * open registration with it. Any other id treats target as a HistoryActivity and data as a list of
 * transactions to delete. The id, target and data must therefore match: a mismatch fails with
 * ClassCastException.
 */
package com.syvoto.time4eid.app.camera;

import android.content.DialogInterface;
import android.net.Uri;

import app.listeners.TokenBaseActivity;
import app.handlers.ActivityCallbacks;

import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // selects which dialog action this listener runs
    public final int id;
    public final TokenBaseActivity target;
    public final Object data;

    public DialogClickListener(TokenBaseActivity target, Object data, int id) {
        this.id = id;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (id) {
            case 0: {
                T4CameraActivity activity = (T4CameraActivity) target;
                Uri enrollUri = (Uri) data;
                activity.openRegistration(enrollUri);
                return;
            }
            case 1: {
                T4CameraActivity activity = (T4CameraActivity) target;
                Uri enrollUri = (Uri) data;
                activity.openRegistration(enrollUri);
                return;
            }
            default: {
                HistoryActivity activity = (HistoryActivity) target;
                List list = (List) data;
                // The dialog closes and progress shows before the deletion starts. The result
                // returns to the activity through ActivityCallbacks.
                dialogInterface.dismiss();
                activity.showProgress();
                // The 9 passed with the activity is the value ActivityCallbacks receives for this
                // deletion.
                T4PushAuthentication.deleteTransaction(list, new ActivityCallbacks(activity, 9));
                return;
            }
        }
    }
}

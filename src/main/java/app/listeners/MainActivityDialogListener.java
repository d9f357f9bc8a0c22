package app.listeners;

import android.content.DialogInterface;

import com.syvoto.time4eid.app.activity.MainActivity;

/**
 * The declining button of a main-screen dialog (kind 0): the dialog closes and nothing is done.
 */
public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainActivityDialogListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

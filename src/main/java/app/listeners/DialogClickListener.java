/*
 * Handles a dialog button press by kind: kind 1 clears the cookies held by Oauth2WebActivity, and
 * every other kind only dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syvoto.time4eid.app.activity.Oauth2WebActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                // Unlike the other kinds, this branch does not call dismiss on the dialog.
                Oauth2WebActivity.clearCookies();
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}

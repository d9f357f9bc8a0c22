/*
 * Dismisses a given dialog when the view it is attached to is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final int action;

    public DialogDismissClickListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both branches call dismiss, so every action value, not just 0, closes the dialog.
        switch (action) {
            case 0:
                dialog.dismiss();
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}

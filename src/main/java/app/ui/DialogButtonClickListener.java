package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * DialogInterface click listener wrapper
 * Calls {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)} as standard Dialog buttons do
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DialogInterface.OnClickListener listener;
    public final int which;

    /**
     * A {@code which} of 0 reports {@link DialogInterface#BUTTON_POSITIVE},
     * any other value {@link DialogInterface#BUTTON_NEGATIVE}
     */
    public DialogButtonClickListener(DialogInterface.OnClickListener listener, Dialog dialog, int which) {
        this.listener = listener;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case 0:
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;

            default:
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
        }
    }

}

package app.monitor;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What an AlertDialogBuilder has been told so far; create() builds the dialog from it.
 */
public final class AlertDialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Receives the position of a clicked list item.
     */
    public DialogInterface.OnClickListener onClickListener;
    /**
     * True when a list click leaves closing the dialog to the click listener.
     */
    public boolean dismissOnClick;

    public AlertDialogParams(Context context) {
        this.context = context;
    }
}

package listeners;

import android.content.DialogInterface;

import function.UnitFunction;

/**
 * The negative button of the biometric prompt (kind 2): runs the caller's cancel callback.
 */
public final class CancelButtonListener implements DialogInterface.OnClickListener {
    public final UnitFunction callback;
    public final int kind;

    public CancelButtonListener(UnitFunction callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke();
    }
}

package handlers;

import android.view.View;

import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;

/**
 * The confirm button of the PIN entry during enrollment (kind 4): checks and submits the PIN.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final EnrollInsertPinActivity activity;
    public final int kind;

    public ViewClickListener(EnrollInsertPinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.submitPin();
    }
}

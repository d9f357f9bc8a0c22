/*
 * Routes the keyboard's Done action from an enrollment field to its screen: mode 0 confirms the
 * entered code, and any other mode submits the PIN.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;

public final class EnrollEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final TokenBaseActivity target;

    public EnrollEditorActionListener(TokenBaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (mode) {
        case 0:
            // The cast runs before actionId is checked, so in mode 0 a target that is not an
            // EnrollInsertCodeActivity throws ClassCastException on any editor action.
            EnrollInsertCodeActivity activity = (EnrollInsertCodeActivity) target;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.onConfirm();
            }
            break;
        default:
            EnrollInsertPinActivity activity2 = (EnrollInsertPinActivity) target;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity2.submitPin();
            }
            break;
        }
        // Returning true consumes every editor action, Done or not, so the field's default
        // handling never runs.
        return true;
    }
}

package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4RejectionReason;

/**
 * Text watchers: mode 2 enables EditActivity's update action only while the label differs from
 * the stored one; mode 3 counts down the 160 characters of a rejection reason and, when a reason
 * is mandatory, enables rejecting only once one is typed.
 */
public final class FieldTextWatcher implements TextWatcher {
    private static final int REASON_LENGTH = 160;

    public final Object owner;
    public final int mode;

    public FieldTextWatcher(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (mode == 2) {
            EditActivity activity = (EditActivity) owner;
            if (activity.updateMenuItem != null) {
                activity.updateMenuItem.setEnabled(!s.toString().equals(activity.originalLabel));
            }
            return;
        }
        RejectionReasonActivity activity = (RejectionReasonActivity) owner;
        activity.tv_rem_chars.setText((REASON_LENGTH - s.length()) + "/" + REASON_LENGTH);
        if (activity.transaction.getRejectionReasonCode() == T4RejectionReason.MANDATORY) {
            boolean given = s.toString().trim().length() > 0;
            activity.rejectButton.setEnabled(given);
            activity.rejectButton.setBackgroundColor(activity.getResources().getColor(
                    given ? R.color.theme_color : R.color.light_grey));
        }
    }
}

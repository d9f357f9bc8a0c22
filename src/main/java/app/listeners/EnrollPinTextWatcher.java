/*
 * Updates the check and invalid icons beside the two PIN fields as the user types. Mode 0 watches
 * the PIN field and tests it against the service's minimum length. It also re-evaluates a
 * non-empty confirmation field with isPinValid, since editing the PIN can change that result. Any
 * other mode watches only the confirmation field.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;

public final class EnrollPinTextWatcher implements TextWatcher {
    public final int mode;
    public final EnrollInsertPinActivity activity;

    public EnrollPinTextWatcher(EnrollInsertPinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
        case 0:
            // Example: with minPinLength 4, a 3-character PIN shows the invalid icon and a
            // 4-character PIN shows the check, because the test is >= and exactly the minimum
            // passes.
            if (activity.pinField.getText().length() >= activity.token.getService().minPinLength) {
                activity.pinFieldCheck.setVisibility(View.VISIBLE);
                activity.pinFieldCheckInvalid.setVisibility(View.GONE);
            } else {
                activity.pinFieldCheck.setVisibility(View.GONE);
                activity.pinFieldCheckInvalid.setVisibility(View.VISIBLE);
            }
            // An empty confirmation field is left alone here, so its icons keep whatever state the
            // confirmation watcher last set.
            if (!TextUtils.isEmpty(activity.confirmPinField.getText().toString())) {
                if (EnrollInsertPinActivity.isPinValid(activity)) {
                    activity.confirmPinFieldCheck.setVisibility(View.VISIBLE);
                    activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
                } else {
                    activity.confirmPinFieldCheck.setVisibility(View.GONE);
                    activity.confirmPinFieldCheckInvalid.setVisibility(View.VISIBLE);
                }
            }
            break;

        default:
            // Here getText() is tested directly, while mode 0 tests its toString(); both treat an
            // empty field the same way.
            if (!TextUtils.isEmpty(activity.confirmPinField.getText())) {
                if (EnrollInsertPinActivity.isPinValid(activity)) {
                    activity.confirmPinFieldCheck.setVisibility(View.VISIBLE);
                    activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
                } else {
                    activity.confirmPinFieldCheck.setVisibility(View.GONE);
                    activity.confirmPinFieldCheckInvalid.setVisibility(View.VISIBLE);
                }
            } else {
                // An emptied confirmation field hides the check with INVISIBLE rather than GONE,
                // so the icon keeps its space in the layout while neither icon shows.
                activity.confirmPinFieldCheck.setVisibility(View.INVISIBLE);
                activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {}
}

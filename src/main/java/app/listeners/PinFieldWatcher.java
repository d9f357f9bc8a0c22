/*
 * Checks the PIN entry fields of ConfigurePinActivity as the user types and toggles their check
 * and error indicators. Mode 0 reacts to the new PIN: it checks the minimum length, records the
 * protection type and re-checks the confirmation. Any other mode checks only the confirmation.
 * Both modes read the activity's fields directly rather than the changed text passed in.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public final class PinFieldWatcher implements TextWatcher {
    public final ConfigurePinActivity activity;
    public final int mode;

    public PinFieldWatcher(ConfigurePinActivity configurePinActivity, int mode) {
        this.mode = mode;
        this.activity = configurePinActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean pinValid;
        switch (this.mode) {
            case 0:
                // A PIN is valid when it is non-empty and at least the service's minPinLength
                // long. With a minimum of 4, 123 hides the check and 1234 shows it. The protection
                // type is set from the complexity switch only while the PIN is valid.
                if (this.activity.newPinField.getText().length() != 0 && this.activity.newPinField.getText().length() >= this.activity.token.getService().minPinLength) {
                    ConfigurePinActivity configurePinActivity = this.activity;
                    configurePinActivity.originalProtection = configurePinActivity.complexitySwitch.isChecked()
                            ? T4ProtectionType.T4_PROTECTION_ALPHANUMERIC
                            : T4ProtectionType.T4_PROTECTION_NUMERIC;
                    pinValid = true;
                } else {
                    pinValid = false;
                }
                if (pinValid) {
                    this.activity.pinFieldCheck.setVisibility(View.VISIBLE);
                } else {
                    this.activity.pinFieldCheck.setVisibility(View.INVISIBLE);
                }
                // The confirmation is compared again only if it already has text, so editing the
                // new PIN after confirming updates the match; an empty confirmation leaves those
                // indicators unchanged.
                if (!TextUtils.isEmpty(this.activity.confirmPinField.getText().toString())) {
                    if (ConfigurePinActivity.pinsMatch(this.activity)) {
                        this.activity.confirmCheck.setVisibility(View.VISIBLE);
                        this.activity.confirmError.setVisibility(View.GONE);
                        return;
                    }
                    this.activity.confirmCheck.setVisibility(View.GONE);
                    this.activity.confirmError.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                // A non-empty confirmation shows either the check or the error, depending on
                // pinsMatch. An empty one hides both: the check stays in the layout as INVISIBLE
                // and the error is removed as GONE.
                if (!TextUtils.isEmpty(this.activity.confirmPinField.getText())) {
                    if (ConfigurePinActivity.pinsMatch(this.activity)) {
                        this.activity.confirmCheck.setVisibility(View.VISIBLE);
                        this.activity.confirmError.setVisibility(View.GONE);
                        return;
                    }
                    this.activity.confirmCheck.setVisibility(View.GONE);
                    this.activity.confirmError.setVisibility(View.VISIBLE);
                    return;
                }
                this.activity.confirmCheck.setVisibility(View.INVISIBLE);
                this.activity.confirmError.setVisibility(View.GONE);
                return;
        }
    }
}

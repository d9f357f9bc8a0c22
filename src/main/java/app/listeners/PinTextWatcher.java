/*
 * Updates the valid and invalid check icons on the PIN registration screen as text changes. Kind 0
 * watches the PIN field: it marks the PIN valid once it has at least 6 characters and, if the
 * confirmation field already holds text, re-checks the pair with arePinsValid. Every other kind
 * watches the confirmation field and only re-checks the pair. All the work happens in
 * onTextChanged; the other two callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.syvoto.time4eid.app.activity.RegInsertPinActivity;

/**
 * RegInsertPin activity
 */
public final class PinTextWatcher implements TextWatcher {
    public final int kind;
    public final RegInsertPinActivity activity;

    public PinTextWatcher(RegInsertPinActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                RegInsertPinActivity activity = this.activity;
                // Counts characters, not digits: five characters show the invalid mark, while six
                // or more of any kind show the check.
                if (activity.pinField.getText().length() >= 6) {
                    this.activity.pinFieldCheck.setVisibility(View.VISIBLE);
                    this.activity.pinFieldCheckInvalid.setVisibility(View.GONE);
                } else {
                    this.activity.pinFieldCheck.setVisibility(View.GONE);
                    this.activity.pinFieldCheckInvalid.setVisibility(View.VISIBLE);
                }
                // Re-checking here keeps the confirmation icon accurate when the first PIN is
                // edited after the second was already typed.
                if (!TextUtils.isEmpty(this.activity.confirmPinField.getText().toString())) {
                    if (RegInsertPinActivity.arePinsValid(this.activity)) {
                        this.activity.confirmPinFieldCheck.setVisibility(View.VISIBLE);
                        this.activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
                    } else {
                        this.activity.confirmPinFieldCheck.setVisibility(View.GONE);
                        this.activity.confirmPinFieldCheckInvalid.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // The pair is judged only by arePinsValid; the length rule above is not applied to
                // the confirmation field itself.
                if (!TextUtils.isEmpty(this.activity.confirmPinField.getText())) {
                    if (RegInsertPinActivity.arePinsValid(this.activity)) {
                        this.activity.confirmPinFieldCheck.setVisibility(View.VISIBLE);
                        this.activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
                    } else {
                        this.activity.confirmPinFieldCheck.setVisibility(View.GONE);
                        this.activity.confirmPinFieldCheckInvalid.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With an empty confirmation both icons are hidden; INVISIBLE keeps the
                    // check's layout space, while GONE removes the invalid mark from the layout.
                    this.activity.confirmPinFieldCheck.setVisibility(View.INVISIBLE);
                    this.activity.confirmPinFieldCheckInvalid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

/*
 * Handles a checkbox toggle on the PIN configuration screen. In mode 0 the toggle switches the new
 * and confirm PIN fields between alphanumeric and numeric protection. It refuses to drop to
 * numeric while the new PIN holds a non-digit, and shows an OK/Cancel warning whose buttons are
 * handled by ConfigurePinClickListener instead. Any other mode opens the soft keyboard on the new
 * PIN field when the token's protection is not a PIN protection.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import app.ui.AppUtils;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public final class PinTypeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfigurePinActivity activity;
    public final int mode;

    public PinTypeCheckListener(ConfigurePinActivity configurePinActivity, int i) {
        mode = i;
        activity = configurePinActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) { 
        switch (mode) {
            case 0 -> {
                if (isChecked) {
                    activity.originalProtection = T4ProtectionType.T4_PROTECTION_ALPHANUMERIC;
                    // 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, so both
                    // fields accept masked text.
                    activity.newPinField.setInputType(129);
                    activity.confirmPinField.setInputType(129);
                } else {
                    if (AppUtils.isNotEmpty(activity.newPinField.getText().toString())) {
                        // Flag drops to 0 at the first non-digit character; e.g. "12a4" stops
                        // scanning at 'a'.
                        var isDigit = 1;
                        for (var next : activity.newPinField.getText().toString().toCharArray()) {
                            if (!Character.isDigit(next)) {
                                isDigit = 0;
                                break;
                            }
                        }
                        if (isDigit == 0) {
                            T4Crypto.okCancelDialog(
                                    activity,
                                    activity.getString(R.string.warning_title),
                                    activity.getString(R.string.alphanumeric_warning_msg),
                                    new ConfigurePinClickListener(activity, 0),
                                    new ConfigurePinClickListener(activity, 1)).show();
                            // Typeface is reset here as well, because the early return below skips
                            // the reset at the end of the branch.
                            activity.newPinField.setTypeface(Typeface.SANS_SERIF);
                            activity.confirmPinField.setTypeface(Typeface.SANS_SERIF);
                            // Returns before the protection or input type changes, so the fields
                            // keep their alphanumeric settings while the warning is shown.
                            return;
                        }
                    }
                    // Reached when the new PIN is empty or all digits, so switching to numeric
                    // loses no typed characters.
                    activity.originalProtection = T4ProtectionType.T4_PROTECTION_NUMERIC;
                    // 18 is TYPE_CLASS_NUMBER combined with TYPE_NUMBER_VARIATION_PASSWORD, giving
                    // a masked digit keypad.
                    activity.newPinField.setInputType(18);
                    activity.confirmPinField.setInputType(18);
                }
                // Changing the input type can switch a field to a monospace typeface, so
                // SANS_SERIF is set again afterwards.
                activity.newPinField.setTypeface(Typeface.SANS_SERIF);
                activity.confirmPinField.setTypeface(Typeface.SANS_SERIF);
            }
            default -> {
                var protection = activity.token.getProtection();
                if (!protection.isPinProtection()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService may return null, and the keyboard request is skipped in
                    // that case.
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(activity.newPinField, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }
    }
}

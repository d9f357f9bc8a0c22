/*
 * Reacts to buttons on dialogs of the PIN configuration screen. Kinds 0 and 1 cast the target to
 * ConfigurePinActivity, so callers must pass that activity for them, and every kind ends by
 * dismissing the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.Typeface;

import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

public final class ConfigurePinClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog action this listener performs
    public final int kind;
    /**
     * Held as Object so one listener class can carry different owners; only kinds 0 and 1 read it.
     */
    public final Object target;

    public ConfigurePinClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                // Kind 0 sets numeric protection and clears both PIN fields, so nothing typed
                // under the earlier setting survives. It gives both fields the same input type and
                // moves focus back to the first field.
                ConfigurePinActivity configurePinActivity = (ConfigurePinActivity) obj;
                configurePinActivity.originalProtection = T4ProtectionType.T4_PROTECTION_NUMERIC;
                configurePinActivity.newPinField.setText((CharSequence) null);
                configurePinActivity.confirmPinField.setText((CharSequence) null);
                configurePinActivity.newPinField.setInputType(18);
                configurePinActivity.newPinField.setTypeface(Typeface.SANS_SERIF);
                configurePinActivity.confirmPinField.setInputType(18);
                configurePinActivity.newPinField.requestFocus();
                dialogInterface.dismiss();
                return;
            case 1:
                ((ConfigurePinActivity) obj).complexitySwitch.setChecked(true);
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}

/*
 * Handles three settings controls chosen by the action code. Action 0 shows a confirmation dialog
 * built by T4Crypto.okCancelDialog for logging out. Action 1 shows a warning dialog about the
 * remember-me login request. Any other value flips a boolean preference with no dialog.
 */
package app.listeners;

import android.view.View;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.SettingsActivity;

public final class SettingsDialogClickListener implements View.OnClickListener
{
    public final int action;
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.action)
        {
            case 0: // @point logout
                // Both listeners passed to the dialog come from the activity, so the activity
                // handles what the user chooses.
                T4Crypto.okCancelDialog(this.activity, this.activity.getString(R.string.logout_dialog_title), this.activity.getString(R.string.logout_dialog_message), this.activity.pinValidityCheckedListener, this.activity.preferenceHelper).show();
                break;
            case 1: // @point handleRememberMe
                T4Crypto.okCancelDialog(this.activity, this.activity.getString(R.string.warning_title), this.activity.getString(R.string.rememberme_new_login_request), this.activity.rememberMeCheckedListener, this.activity.preserveOtpCheckedListener).show();
                break;
            default: // @point handlePinOnPowerOff
                // An unset preference reads as true, so the first tap stores false and each later
                // tap inverts the stored value.
                boolean oldValue = this.activity.preferences.getBoolean("delete_pin_on_screen_off", true);
                this.activity.preferences.edit().putBoolean("delete_pin_on_screen_off", !oldValue).apply();
                break;
        }
    }
}

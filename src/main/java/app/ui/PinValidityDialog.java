/*
 * Dialog for choosing a PIN validity. On dismiss it takes the first selected entry from the static
 * entry list, shows it on the preference held by the static instance and saves it in the
 * activity's preferences under "pin_rememberme_validity".
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.views.preferences.PinValidityPreference;

import java.util.ArrayList;

import app.callback.DispatchingCallback;
import app.listeners.SettingsPreferenceClickListener;

import app.pin.PinValidityEntry;

public final class PinValidityDialog extends Dialog {

    /**
     * Holds PinValidityEntry objects, cast on each read; static, so every dialog reads the same
     * list.
     */
    public static ArrayList pinEntries;

    public DispatchingCallback preferenceHolder;

    public static PinValidityDialog instance;

    public PinValidityDialog(SettingsActivity activity) {
        super(activity);
    }

    @Override
    public void dismiss() {
        // Reads the static instance rather than this, so instance must be set before dismiss runs,
        // or a NullPointerException follows.
        if (null != PinValidityDialog.instance.preferenceHolder) {
            String selected = null;
            // Only the first entry marked selected counts; with none selected, selected stays null
            // and nothing is shown or saved.
            for (int i = 0; i < PinValidityDialog.pinEntries.size(); i++) {
                if (((PinValidityEntry) PinValidityDialog.pinEntries.get(i)).selected) {
                    selected = ((PinValidityEntry) PinValidityDialog.pinEntries.get(i)).value;
                    break;
                }
            }
            if (!AppUtils.isNullOrEmpty(selected)) {
                // shows the chosen validity on the preference and stores it
                DispatchingCallback holder = PinValidityDialog.instance.preferenceHolder;
                // holder.first must be a SettingsPreferenceClickListener and holder.second a
                // PinValidityPreference, or these casts throw ClassCastException.
                SettingsPreferenceClickListener listener = (SettingsPreferenceClickListener) holder.first;
                PinValidityPreference preference = (PinValidityPreference) holder.second;
                preference.value = selected;
                TextView validityView = preference.valueView;
                if (validityView != null) {
                    validityView.setText(selected);
                }
                listener.activity.preferences.edit().putString("pin_rememberme_validity", selected).apply();
            }
        }
        // Reached whether or not a value was saved, so the dialog closes either way.
        super.dismiss();
    }
}

/*
 * Handles clicks on the settings preferences, first by their class and then by their key. Two link
 * preference classes open the web address shown as their summary, and the privacy policy
 * preference opens the policy URL for the device's country. The PIN validity preference builds and
 * shows a single-choice dialog, and the keys support and support_tel start a prefilled email and
 * the phone dialer. The return value tells the preference framework whether the click was
 * consumed.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.views.preferences.IntesiT4MindPreference;
import com.syvoto.time4eid.app.views.preferences.ManufacturerPreference;
import com.syvoto.time4eid.app.views.preferences.PinValidityPreference;
import com.syvoto.time4eid.app.views.preferences.PrivacyPolicyPreference;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import app.callback.DispatchingCallback;
import app.pin.PinValidityEntry;
import app.remote.callbacks.T4ID;
import app.tokens.ChoiceAdapter;
import app.ui.AppUtils;
import app.ui.PinValidityDialog;
import app.ui.StaticDismissClickListener;

import java.util.ArrayList;
import java.util.Locale;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    public final SettingsActivity activity;

    public SettingsPreferenceClickListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        if (!(preference instanceof ManufacturerPreference) && !(preference instanceof IntesiT4MindPreference))
        {
            if (preference instanceof PrivacyPolicyPreference)
            {
                Uri privacyUri = Uri.parse(T4ID.getSdkSession().getPrivacyPolicyUrl(Locale.getDefault().getCountry()));
                this.activity.startActivity(new Intent().setAction("android.intent.action.VIEW").setData(privacyUri));

                return true;
            }
            else if (preference instanceof PinValidityPreference)
            {
                // The labels and the stored keys are parallel arrays read by the same index, so
                // the two resources must stay aligned in length and order.
                String[] values = this.activity.getResources().getStringArray(R.array.prefs_pin_rememberme_validity_hr);
                final String[] keys = this.activity.getResources().getStringArray(R.array.prefs_pin_rememberme_validity_values);
                String dialogTitle = this.activity.getResources().getString(R.string.prefs_security_pin_rememberme_validity_title);
                String preferenceValue = this.activity.preferences.getString("pin_rememberme_validity", "30 sec"); // Default value of the Preference.
                DispatchingCallback callback = new DispatchingCallback(this, 17, preference);
                // The static entry list is rebuilt on each click, so entries from an earlier
                // dialog never carry over. The entry whose key matches the stored value is marked
                // as selected, for example 30 sec when nothing has been stored yet.
                PinValidityDialog.pinEntries = new ArrayList<>();

                for (int i = 0; i < values.length; i++)
                {
                    boolean selected = AppUtils.stringsEqualNonNull(preferenceValue, keys[i]);
                    PinValidityDialog.pinEntries.add(new PinValidityEntry(values[i], keys[i], selected));
                }

                PinValidityDialog.instance = new PinValidityDialog(this.activity);
                PinValidityDialog.instance.preferenceHolder = callback;

                // Feature 1 is the platform's no-title feature, and it must be requested before
                // setContentView or the platform throws.
                PinValidityDialog.instance.requestWindowFeature(1);
                PinValidityDialog.instance.setContentView(R.layout.dialog_multiplechoice_layout);
                ((LinearLayout) PinValidityDialog.instance.findViewById(R.id.buttonLayout)).setOnClickListener(new StaticDismissClickListener());

                TextView cancel_button = (TextView) PinValidityDialog.instance.findViewById(R.id.cancelButtonTxt);

                if (AppUtils.isNullOrEmpty(null))
                    cancel_button.setText(this.activity.getString(R.string.cancel_button));
                else
                    cancel_button.setText(null);

                ((TextView) PinValidityDialog.instance.findViewById(R.id.dialogTitle)).setText(dialogTitle);

                ListView listView = (ListView) PinValidityDialog.instance.findViewById(R.id.choiceListView);
                ChoiceAdapter choiceAdapter = new ChoiceAdapter(this.activity, PinValidityDialog.pinEntries, PinValidityDialog.instance);
                listView.setAdapter(choiceAdapter);

                listView.setOnItemClickListener(new ListItemClickListener(choiceAdapter, 4));
                PinValidityDialog.instance.show();
            }
            else
            {
                String key = preference.getKey();

                if (key.equals("support"))
                {
                    Uri emailSendTo = Uri.fromParts("mailto", this.activity.getString(R.string.intesi_support_email), null);
                    Intent emailIntent = new Intent("android.intent.action.SENDTO", emailSendTo);
                    String applicationName = this.activity.getString(R.string.apk_name);
                    String appVersionNumber = this.activity.getString(R.string.app_version);
                    String androidVersion = Build.VERSION.RELEASE;
                    // The subject joins the app name, the app version and the Android release with
                    // spaces and a dash.
                    emailIntent.putExtra("android.intent.extra.SUBJECT", applicationName + " " + appVersionNumber + " - Android " + androidVersion);

                    String userLogged = ConfigStore.getUserLogged();
                    String loginType = ConfigStore.getConfig("loginType");

                    if (loginType != null)
                        new Integer(loginType).intValue();

                    // The same values fill the placeholders of the support mail text, with the
                    // logged-in user first.
                    String message = this.activity.getString(R.string.prefs_support_mail_text, userLogged, applicationName, appVersionNumber, androidVersion);
                    emailIntent.putExtra("android.intent.extra.TEXT", message);
                    try
                    {
                        // The exception is swallowed, so the click still returns true and the user
                        // sees no message.
                        this.activity.startActivity(emailIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // No installed application handles the mail intent.
                    }

                    return true;
                }
                else if (key.equals("support_tel"))
                {
                    Intent dialIntent = new Intent("android.intent.action.DIAL");
                    // DIAL only opens the dialer with the number filled in; the user still has to
                    // place the call.
                    dialIntent.setData(Uri.parse("tel:" + this.activity.getString(R.string.intesi_support_tel)));
                    this.activity.startActivity(dialIntent);

                    return true;
                }
            }

            // Reached by the PIN validity path and by any key other than support and support_tel,
            // which tells the framework the click was not consumed here.
            return false;
        }
        else
        {
            Uri uri = Uri.parse("http://" + preference.getSummary());
            this.activity.startActivity(new Intent().setAction("android.intent.action.VIEW").setData(uri));

            return true;
        }
    }
}

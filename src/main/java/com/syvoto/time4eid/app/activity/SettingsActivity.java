/*
 * Builds the settings screen from a preference XML, fills the custom preference rows with titles,
 * summaries, stored values and click listeners, and removes categories that have nothing to show.
 * The listener objects are created once as fields; each is stored on its preference and, when that
 * row's view already exists, also set on the view. Summaries of list and text preferences are set
 * once by a recursive walk in onCreate, then kept current by onSharedPreferenceChanged while the
 * activity sits between onResume and onPause. onActivityResult reports imported tokens for request
 * 2, recounts tokens awaiting upload for request 1, and shows any error that comes back.
 */
package com.syvoto.time4eid.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.views.preferences.CustomCheckboxPreference;
import com.syvoto.time4eid.app.views.preferences.ImportTokensPreference;
import com.syvoto.time4eid.app.views.preferences.IntesiT4MindPreference;
import com.syvoto.time4eid.app.views.preferences.LogoutPreference;
import com.syvoto.time4eid.app.views.preferences.ManufacturerPreference;
import com.syvoto.time4eid.app.views.preferences.NotificationsPreference;
import com.syvoto.time4eid.app.views.preferences.PinValidityPreference;
import com.syvoto.time4eid.app.views.preferences.PrivacyPolicyPreference;
import com.syvoto.time4eid.app.views.preferences.UploadOATHPreference;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.remote.callbacks.T4ID;

import java.util.Locale;

import listeners.OwnerActivity;
import app.listeners.DialogClickListener;
import app.listeners.SettingsClickListener;
import app.listeners.SettingsPreferenceClickListener;
import app.listeners.SettingsDialogClickListener;
import app.listeners.SettingsDialogButtonListener;

import app.ui.DialogDismissClickListener;

public class SettingsActivity extends OwnerActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept as a field so onActivityResult can refresh its token count after onCreate has run.
     */
    public UploadOATHPreference uploadOathPreference;
    /**
     * Null until showProgressDialog creates it; while it is non-null, further calls return without
     * making a second dialog.
     */
    public ProgressDialog progressDialog;
    public CustomCheckboxPreference rememberMePreference;

    /**
     * Default shared preferences, loaded in onCreate and read there for the remember-me,
     * screen-off and PIN validity values.
     */
    public SharedPreferences preferences;

    /**
     * One preference-click listener shared by the site, service, privacy policy, PIN validity and
     * support rows set up in onCreate.
     */
    public final SettingsPreferenceClickListener preferenceClickListener = new SettingsPreferenceClickListener(this);
    public final SettingsDialogClickListener logoutClickListener = new SettingsDialogClickListener(this, 0);
    /**
     * The number passed with this activity tells apart instances of the same listener class;
     * SettingsClickListener modes 0, 1 and 2 go to the upload, import and notifications rows in
     * onCreate.
     */
    public final SettingsClickListener uploadOathClickListener = new SettingsClickListener(this, 0);
    public final SettingsClickListener importTokensClickListener = new SettingsClickListener(this, 1);
    public final SettingsClickListener notificationsClickListener = new SettingsClickListener(this, 2);
    public final SettingsDialogClickListener rememberMeClickListener = new SettingsDialogClickListener(this, 1);
    public final SettingsDialogButtonListener rememberMeCheckedListener = new SettingsDialogButtonListener(this, 0);
    public final SettingsDialogButtonListener preserveOtpCheckedListener = new SettingsDialogButtonListener(this, 1);
    public final SettingsDialogClickListener preserveOtpClickListener = new SettingsDialogClickListener(this, 2);
    public final SettingsDialogButtonListener pinValidityCheckedListener = new SettingsDialogButtonListener(this, 2);

    public final DialogClickListener preferenceHelper = new DialogClickListener(3);

    @Override
    public boolean isValidFragment(String fragmentName) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 shows a toast with the imported token count from the numTokens extra, using 0
        // when the extra is absent, and only when data came back.
        if(requestCode == 2)
        {
            if(data != null)
                Toast.makeText(this, getString(R.string.devices_imported_tokens, data.getIntExtra("numTokens", 0)), Toast.LENGTH_SHORT).show();
        }
        else if(requestCode == 1)
        {
            // Request 1 recounts with the same rule onCreate uses: counting happens only when the
            // uploadTokenOATH switch is on, and tokens that are not yet initialized are skipped.
            int count = 0;
            if (PreferenceManager.getDefaultSharedPreferences(Time4eIDApp.context).getBoolean("uploadTokenOATH", false)) {
                for (T4Token token : T4Token.findAll()) {
                    if (token.isUploadRequired() && token.getStatus() != T4TokenStatus.TOKEN_NOT_INITIALIZED) count++;
                }
            }
            // A positive count refreshes the upload row and rebinds its listener; a count of zero
            // removes the whole OATH category from the root screen.
            if (count > 0) {
                uploadOathPreference.setTokenCount(count);
                uploadOathPreference.clickListener = uploadOathClickListener;
                if (uploadOathPreference.clickView != null) {
                    uploadOathPreference.clickView.setOnClickListener(uploadOathClickListener);
                }
            } else {
                PreferenceScreen prefScreen = (PreferenceScreen) findPreference("prefRoot");
                prefScreen.removePreference((PreferenceCategory) findPreference("catOath"));
            }
        }

            // if has valid result.
            if (resultCode!=RESULT_OK && data != null)
            {
                // This check runs after both branches for every request code: any result other
                // than OK that carries data shows its errorMessage, except that errorCode -32601
                // replaces the message with the method-not-implemented string.
                int errorCode = data.getIntExtra("errorCode", 0);
                String msgError = data.getStringExtra("errorMessage");
                if(errorCode == -32601)
                    msgError = getString(R.string.method_not_implemented);

                Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
            }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Actionbar Customization

        // Enable the activity icon as a standard up button
        ActionBar actionBar = getOwner().getSupportActionBar();
        // The action bar belongs to the owning activity; when present it shows the home icon as an
        // up button with the settings title, and onOptionsItemSelected finishes this screen when
        // that button is pressed.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.menu_settings);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.prefs);

        // The screen only holds preferences after addPreferencesFromResource, so the summary walk
        // must come after it; each top-level item is walked so nested list and text preferences
        // show their current value.
        int count = getPreferenceScreen().getPreferenceCount();
        for (int i = 0; i < count; i++) {
            setSummariesRecursive(getPreferenceScreen().getPreference(i));
        }

        // get views
        uploadOathPreference = (UploadOATHPreference) findPreference("uploadOathPreference");
        ImportTokensPreference importTokensPreference = (ImportTokensPreference) findPreference("importTokensPreference");
        NotificationsPreference notificationPreference = (NotificationsPreference) findPreference("notificationsPreference");

        ManufacturerPreference intesiSite = (ManufacturerPreference) findPreference("info_intesi_site");
        IntesiT4MindPreference intesiT4Mind = (IntesiT4MindPreference) findPreference("info_intesi_t4mind");
        PrivacyPolicyPreference privacyPolicyPreference = (PrivacyPolicyPreference) findPreference("info_privacy_policy");
        // These casts depend on the XML declaring each key with the matching preference class; a
        // key missing from the XML leaves a null that the code below dereferences.
        LogoutPreference logoutPreference = (LogoutPreference) findPreference("logout");
        CustomCheckboxPreference preserveOtpOnScreenOff = (CustomCheckboxPreference) findPreference("delete_pin_on_screen_off");
        rememberMePreference = (CustomCheckboxPreference) findPreference("loginRememberMe");

        PinValidityPreference pinValidityPreference = (PinValidityPreference) findPreference("pin_rememberme_validity");
        Preference supportMail = findPreference("support");
        Preference supportTel = findPreference("support_tel");

        // Check removing info and intesi services
        String intesiT4Mindurl = getString(R.string.prefs_info_intesi_main_t4mind);
        String intesiPKsuiteurl = getString(R.string.prefs_info_intesi_main_pksuite);

        // The services category is removed only when both service URL strings are empty; if either
        // has text it stays, and removal also needs both the parent screen and the category to be
        // found.
        if( intesiT4Mindurl.length() == 0 && intesiPKsuiteurl.length() == 0 ) {
            PreferenceScreen aboutAppCat = (PreferenceScreen) findPreference("aboutApp");
            PreferenceCategory services = (PreferenceCategory) findPreference("intesiServices");

            if( aboutAppCat != null && services != null ) {
                aboutAppCat.removePreference(services);
            }
        }

        // set titles
        rememberMePreference.titleText = getString(R.string.prefs_remember_me_title);
        // Each custom row gets its text stored on the preference and also set on the view when
        // that view already exists, because the view may still be null while onCreate runs.
        if (rememberMePreference.titleView != null) {
            rememberMePreference.titleView.setText(rememberMePreference.titleText);
        }
        preserveOtpOnScreenOff.titleText = getString(R.string.prefs_preserve_otp_on_screen_off_title);
        if (preserveOtpOnScreenOff.titleView != null) {
            preserveOtpOnScreenOff.titleView.setText(preserveOtpOnScreenOff.titleText);
        }
        // set summaries
        rememberMePreference.summaryText = getString(R.string.prefs_remember_me_summary);
        if (rememberMePreference.summaryView != null) {
            rememberMePreference.summaryView.setText(rememberMePreference.summaryText);
        }
        preserveOtpOnScreenOff.summaryText = getString(R.string.prefs_preserve_otp_on_screen_off);
        if (preserveOtpOnScreenOff.summaryView != null) {
            preserveOtpOnScreenOff.summaryView.setText(preserveOtpOnScreenOff.summaryText);
        }

        // Both checkboxes default to checked when their key has never been written.
        boolean isRememberMe = preferences.getBoolean("loginRememberMe", true);
        rememberMePreference.checked = isRememberMe;
        if (rememberMePreference.checkBox != null) {
            rememberMePreference.checkBox.setChecked(isRememberMe);
        }

        boolean preservePin = preferences.getBoolean("delete_pin_on_screen_off", true);
        preserveOtpOnScreenOff.checked = preservePin;
        if (preserveOtpOnScreenOff.checkBox != null) {
            preserveOtpOnScreenOff.checkBox.setChecked(preservePin);
        }

        // PIN validity defaults to the text 30 sec when unset and is shown exactly as stored.
        String pinValidity = preferences.getString("pin_rememberme_validity", "30 sec");
        pinValidityPreference.value = pinValidity;
        if (pinValidityPreference.valueView != null) {
            pinValidityPreference.valueView.setText(pinValidity);
        }

        String userName = ConfigStore.getUserLogged();

		String n = ConfigStore.getConfig("loginType");
		Integer loginType;
		if (n != null)
			loginType = new Integer(n);

        // The logged user name from the config store is shown on the logout row; it may be null
        // when no user is logged.
        logoutPreference.userName = userName;
        if (logoutPreference.userNameView != null) {
            logoutPreference.userNameView.setText(userName);
        }

        // how many tokens to upload?
        int toUpload = 0;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Time4eIDApp.context);
        // The upload switch defaults to off, giving a count of zero; when on, each token that
        // needs upload counts unless it is uninitialized, so three pending tokens with one
        // uninitialized give 2.
        boolean uploadEnabled = pref.getBoolean("uploadTokenOATH", false);
        if (uploadEnabled)
        {
            for (T4Token token : T4Token.findAll()) {
                if (token.isUploadRequired() && token.getStatus() != T4TokenStatus.TOKEN_NOT_INITIALIZED) toUpload++;
            }
        }

        // if we have tokens to upload add new preference to upload them
        if (toUpload > 0) {
            // With at least one token the upload row shows the count and gets its listener;
            // otherwise the OATH category is taken off the root screen.
            uploadOathPreference.setTokenCount(toUpload);
            uploadOathPreference.clickListener = uploadOathClickListener;
            if (uploadOathPreference.clickView != null) {
                uploadOathPreference.clickView.setOnClickListener(uploadOathClickListener);
            }
        } else {
            // no tokens to upload... remove OATH category
            PreferenceScreen prefScreen = (PreferenceScreen) findPreference("prefRoot");
            prefScreen.removePreference((PreferenceCategory) findPreference("catOath"));
        }

        // set import tokens clickListener
        importTokensPreference.clickListener = importTokensClickListener;
        if (importTokensPreference.clickView != null) {
            importTokensPreference.clickView.setOnClickListener(importTokensClickListener);
        }

        // set notifications clickListener
        notificationPreference.clickListener = notificationsClickListener;
        if (notificationPreference.clickView != null) {
            notificationPreference.clickView.setOnClickListener(notificationsClickListener);
        }

        // set privacy policy
        String currentCountry = Locale.getDefault().getCountry();
        // The privacy policy row shows only the authority of the URL the SDK session returns for
        // the device locale's country code, not the full address.
        String theUrl = T4ID.getSdkSession().getUrlForCountry(currentCountry);
        privacyPolicyPreference.authority = Uri.parse(theUrl).getAuthority();
        if (privacyPolicyPreference.authorityView != null) {
            privacyPolicyPreference.authorityView.setText(privacyPolicyPreference.authority);
        }

        // set logout clickListener
        logoutPreference.clickListener = logoutClickListener;
        if (logoutPreference.clickView != null) {
            logoutPreference.clickView.setOnClickListener(logoutClickListener);
        }

        // set preserve Otp clickListener
        preserveOtpOnScreenOff.clickListener = preserveOtpClickListener;
        // The screen-off and remember-me rows attach their listener to the checkbox itself, while
        // the other custom rows use their clickView.
        if (preserveOtpOnScreenOff.checkBox != null) {
            preserveOtpOnScreenOff.checkBox.setOnClickListener(preserveOtpClickListener);
        }

        // set rememberMe clickListener
        rememberMePreference.clickListener = rememberMeClickListener;
        if (rememberMePreference.checkBox != null) {
            rememberMePreference.checkBox.setOnClickListener(rememberMeClickListener);
        }

        // set globals onClickListener
        intesiSite.setOnPreferenceClickListener(preferenceClickListener);
        // The standard rows below all share one preference-click listener, so one handler serves
        // every one of them.
        intesiT4Mind.setOnPreferenceClickListener(preferenceClickListener);
        privacyPolicyPreference.setOnPreferenceClickListener(preferenceClickListener);
        pinValidityPreference.setOnPreferenceClickListener(preferenceClickListener);

        supportMail.setOnPreferenceClickListener(preferenceClickListener);
        supportTel.setOnPreferenceClickListener(preferenceClickListener);

        String supportTelNumber = this.getString(R.string.intesi_support_tel);
        // The support phone row is removed when the number resource is empty; its listener was
        // already set, but the row is no longer shown.
        if (TextUtils.isEmpty(supportTelNumber))
        {
            // remove the supportTel preference if we don't have a support telephone number
            PreferenceCategory prefCat = (PreferenceCategory) findPreference("catAbout");
            prefCat.removePreference(supportTel);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        // The inflated menu resource is passed to the base class, which decides the final return
        // value.
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch ( itemId ){
            case android.R.id.home:
                // Pressing the up button only finishes this screen; no result is set.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Descends through categories and nested screens and calls setSummary on each leaf; the
     * containers themselves get no summary.
     */
    public static void setSummariesRecursive(Preference preference) {

        if (preference instanceof PreferenceCategory) {
            PreferenceCategory prefCat = (PreferenceCategory) preference;
            int size = prefCat.getPreferenceCount();
            for (int i = 0; i < size; i++) {
                setSummariesRecursive(prefCat.getPreference(i));
            }
        } else if (preference instanceof PreferenceScreen) {
            PreferenceScreen prefScreen = (PreferenceScreen) preference;
            int size = prefScreen.getPreferenceCount();
            for (int i = 0; i < size; i++) {
                setSummariesRecursive(prefScreen.getPreference(i));
            }
        } else {
            setSummary(preference);
        }
    }

    /**
     * List preferences show the label of the selected entry and text preferences their current
     * text; any other type, or a null from findPreference, is left unchanged.
     */
    public static void setSummary(Preference p) {
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            p.setSummary(listPref.getEntry());
        } else if (p instanceof EditTextPreference) {
            EditTextPreference editTextPref = (EditTextPreference) p;
            p.setSummary(editTextPref.getText());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so summaries update only while the screen is
        // in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // After the default handling, a nested preference screen opens in its own dialog; a
        // toolbar with that screen's title is inserted at the top of the dialog layout, and its
        // navigation button gets a dismiss listener built with that dialog.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            Dialog dialog = ((PreferenceScreen) preference).getDialog();

            LinearLayout root;

            // From API 24 the list's grandparent is tried as the root layout; if that cast fails,
            // and on older releases, the list's direct parent is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent().getParent();
                } catch (ClassCastException e) {
                    root = (LinearLayout) dialog.findViewById(android.R.id.list)
                            .getParent();
                }

            } else {

                root = (LinearLayout) dialog.findViewById(android.R.id.list)
                        .getParent();

            }
            LayoutInflater inflater = LayoutInflater.from(this);
            Toolbar bar = (Toolbar) inflater.inflate(R.layout.prefs_toolbar_layout, root, false);
            root.addView(bar, 0);
            bar.setTitle(((PreferenceScreen) preference).getTitle());
            bar.setNavigationOnClickListener(new DialogDismissClickListener(dialog, 6));
        }

        // Returning false leaves the click unconsumed by this override.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Show progress dialog
     */
    public void showProgressDialog() {
        // if dialog already exists, return
        if (progressDialog != null) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Because the dialog cannot be cancelled, it stays on screen until code dismisses it.
        progressDialog.setCancelable(false); // not cancelable
        progressDialog.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key can belong to a preference not on this screen; findPreference then returns null
        // and setSummary does nothing.
        setSummary(findPreference(key));
    }

}

/*
 * Handles dialog buttons in SettingsActivity, branching on option: 0 logs the user out locally and
 * restarts login, and 1 restores the remember-me checkbox to its saved value. Any other value
 * signs out remotely, through Google sign-in when loginType is 1 and through UserAuth otherwise.
 * The activity's preferences and ConfigStore are the shared state these branches read and clear.
 */
package app.listeners;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;

import checks.Checks;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.views.preferences.CustomCheckboxPreference;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;
import app.callback.DispatchingCallback;
import signin.SignInHelper;
import tasks.CompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class SettingsDialogButtonListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int option;

    public SettingsDialogButtonListener(SettingsActivity settingsActivity, int option) {
        this.option = option;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final int action = this.option;
        SettingsActivity settingsActivity = this.activity;
        int loginTypeCode = 0;
        boolean conflictingClientId = false;
        switch (action) {
            case 0:
                dialogInterface.dismiss();
                // rememberMe is read before the preference is forced to false below, so the extra
                // reflects the old value: a saved true sends "false" and a saved false sends
                // "true".
                boolean rememberMe = settingsActivity.preferences.getBoolean("loginRememberMe", true);
                Oauth2WebActivity.clearCookies();
                Intent intent = new Intent(settingsActivity.getApplicationContext(), LoginActivity.class);
                settingsActivity.preferences.edit().putBoolean("loginRememberMe", false).apply();
                if (!rememberMe) {
                    intent.putExtra("rememberMeNewLogin", "true");
                    settingsActivity.startActivity(intent);
                } else {
                    intent.putExtra("rememberMeNewLogin", "false");
                    settingsActivity.startActivity(intent);
                }
                String userLogged = ConfigStore.getUserLogged();
                String loginType = ConfigStore.getConfig("loginType");
                if (loginType != null) {
                    // The parsed value is discarded, but a non-numeric loginType throws
                    // NumberFormatException here before any config is removed.
                    Integer.valueOf(loginType).intValue();
                }
                if (!TextUtils.isEmpty(userLogged)) {
                    // The half key is stored per user name, so it is removed while userLogged is
                    // still known, before userLogged itself is removed below.
                    if (ConfigStore.hasServerHalfKey(userLogged)) {
                        ConfigStore.removeConfig("server-halfkey-" + userLogged);
                    }
                }
                // Clears the session and key entries; finish then closes settings, with
                // LoginActivity already started above.
                ConfigStore.removeConfig("userLogged");
                ConfigStore.removeConfig("sessionKey");
                ConfigStore.removeConfig("sessionToken");
                ConfigStore.removeConfig("userToken");
                ConfigStore.removeConfig("encryptionKey");
                ConfigStore.removeConfig("loginRememberMe");
                ConfigStore.removeConfig("googleScope");
                settingsActivity.finish();
                return;
            case 1:
                CustomCheckboxPreference customCheckboxPreference = settingsActivity.rememberMePreference;
                // Resets both the preference's checked field and its CompoundButton to the stored
                // value, default true; the button may be null, and then only the field changes.
                boolean savedRememberMe = settingsActivity.preferences.getBoolean("loginRememberMe", true);
                customCheckboxPreference.checked = savedRememberMe;
                CompoundButton checkBox = customCheckboxPreference.checkBox;
                if (checkBox != null) {
                    checkBox.setChecked(savedRememberMe);
                }
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                settingsActivity.showProgressDialog();
                // This call runs before any sign-out starts, whatever the login type.
                FirebaseMessaging.c().f(false);
                ConfigStore.getUserLogged();
                String loginTypeValue = ConfigStore.getConfig("loginType");
                if (loginTypeValue != null) {
                    // An unset loginType leaves code 0, which takes the UserAuth path; a
                    // non-numeric value throws NumberFormatException.
                    loginTypeCode = new Integer(loginTypeValue).intValue();
                }
                // Rebuilds sign-in options from DEFAULT_SIGN_IN with the server client id
                // from resources, then signs out. Completion goes to CompleteListener with code
                // 13.
                if (loginTypeCode == 1) {
                    GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
                    new HashSet();
                    new HashMap();
                    Checks.checkNotNull(defaultOptions);
                    HashSet scopes = new HashSet(defaultOptions.scopes);
                    boolean serverAuthRequested = defaultOptions.serverAuthCodeRequested;
                    boolean forceRefresh = defaultOptions.forceCodeForRefreshToken;
                    Account account = defaultOptions.account;
                    String hostedDomain = defaultOptions.hostedDomain;
                    HashMap extensions = GoogleSignInOptions.toExtensionMap(defaultOptions.extensions);
                    String sessionId = defaultOptions.logSessionId;
                    String serverClientId = settingsActivity.getString(R.string.server_client_id);
                    Checks.checkNotEmpty(serverClientId);
                    String existingClientId = defaultOptions.serverClientId;
                    // A null client id in the defaults counts as no conflict; only a different
                    // non-null id makes checkArgument throw with the message shown.
                    if (existingClientId != null && !existingClientId.equals(serverClientId)) {
                        conflictingClientId = true;
                    }
                    Checks.checkArgument("two different server client ids provided", !conflictingClientId);
                    scopes.add(GoogleSignInOptions.SCOPE_EMAIL);
                    // Games lite is dropped only when games is also present.
                    if (scopes.contains(GoogleSignInOptions.SCOPE_GAMES)) {
                        Scope scope = GoogleSignInOptions.SCOPE_GAMES_LITE;
                        if (scopes.contains(scope)) {
                            scopes.remove(scope);
                        }
                    }
                    // OpenID is added when there is no account or the scope set is non-empty.
                    if (account == null || !scopes.isEmpty()) {
                        scopes.add(GoogleSignInOptions.SCOPE_OPENID);
                    }
                    // The rebuilt options keep the account, hosted domain, extensions and log
                    // session id of DEFAULT_SIGN_IN, but take the server client id from resources
                    // and the adjusted scope list.
                    GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList(scopes), account, true, serverAuthRequested, forceRefresh, serverClientId, hostedDomain, extensions, sessionId);
                    // Sign-out runs asynchronously and this method returns at once, with the
                    // progress dialog still shown.
                    new SignInHelper(settingsActivity, signInOptions).signOut().addOnCompleteListener(new CompleteListener(this, 13));
                    return;
                }
                // Other login types clear cookies and log out through UserAuth, passing the userId
                // of the new UserAuth instance to DispatchingCallback with 16.
                UserAuth userAuth = new UserAuth();
                Oauth2WebActivity.clearCookies();
                String userId = userAuth.userId;
                userAuth.logout(new DispatchingCallback(settingsActivity, 16, userId));
                return;
        }
    }
}

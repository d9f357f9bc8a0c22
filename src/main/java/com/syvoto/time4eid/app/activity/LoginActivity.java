/*
 * Runs the login screen and routes the user onward after a successful login. onResume rebuilds the
 * layout, wires the login, QR code, Google and privacy-policy controls, and launches
 * Oauth2WebActivity for a result when the intent carries OAuth2 extras. onActivityResult handles
 * both the Google sign-in result (request 9001), which is submitted through UserAuth.submitLogin,
 * and the OAuth2 result (request 10). After a successful OAuth2 login, a current EnrollInfo leads
 * into enrollment; otherwise routeAfterStartup chooses between token migration and MainActivity. A
 * "loginResult" broadcast receiver lives from onCreate to onDestroy, and Google sign-in options
 * are built only when the SDK session has a "Google" config.
 */
package com.syvoto.time4eid.app.activity;

import signin.SignInHelper;
import signin.SignInResult;

import android.accounts.Account;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import checks.Checks;
import app.core.NotificationHelper;
import app.listeners.DialogClickListener;
import app.listeners.LoginClickListener;
import app.listeners.LoginResponseListener;
import app.listeners.TokenBaseActivity;
import app.listeners.UrlClickableSpan;
import app.monitor.AlertDialogBuilder;
import app.monitor.AppEventReceiver;
import app.remote.callbacks.T4ID;
import app.tasks.TaskImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.mlkit_common.StatusExceptions;
import com.google.android.gms.internal.mlkit_vision_barcode.TaskFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.models.LoginOauthParams;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class LoginActivity extends TokenBaseActivity {
    public Button loginButton;
    /**
     * Saved under both is_resolving and should_resolve in onSaveInstanceState, and read back from
     * is_resolving in onCreate.
     */
    public boolean isResolving = false;

    /**
     * Holds the Google account's email after a successful sign-in; it is sent as the login
     * username.
     */
    public String idToken;
    public SignInHelper signInClient;
    public SharedPreferences preferences;
    /**
     * Number of tokens routeAfterStartup still has to handle; reset to 0 at the end of onCreate.
     */
    public int pendingMigrations;

    public static final int DEFAULT_MODE = 0;

    /**
     * Request code shared by both startActivityForResult calls for Oauth2WebActivity and checked
     * in onActivityResult.
     */
    public final int oauthRequestCode = 10;
    /**
     * Null means the stored loginRememberMe preference decides; onResume sets it from the
     * rememberMeNewLogin_onback extra, and it then wins over the preference for Google login.
     */
    public Boolean rememberMeOverride = null;

    public final LoginClickListener privacyPolicyListener = new LoginClickListener(this, 0);
    public final LoginClickListener loginClickListener = new LoginClickListener(this, 1);
    public final LoginClickListener qrCodeClickListener = new LoginClickListener(this, 2);
    public final AppEventReceiver loginResultReceiver = new AppEventReceiver(this, 2);
    public final LoginClickListener googleClickListener = new LoginClickListener(this, 3);

    /**
     * Turns the login button back on after a failed or aborted Google sign-in; onActivityResult
     * disables it before each attempt.
     */
    public final void enableLoginButton() {
        this.loginButton.setEnabled(true);
    }

    /**
     * Chooses the next screen. When the "isAppStarted" preference, keyed by appending the
     * logged-in user id, is false, each stored token triggers a company-service fetch answered by
     * LoginResponseListener, or MainActivity opens with action migrateDevice when there are no
     * tokens. Otherwise a current EnrollInfo leads to continueEnrollment when its deviceId equals
     * "enroll" ignoring case and to processEnrollment for any other value, and with no EnrollInfo
     * the user goes to MainActivity.
     */
    public final void routeAfterStartup() {
        final String regid = ConfigStore.getUserLogged();
        final String loginType = ConfigStore.getConfig("loginType");
        if (loginType != null) Integer.valueOf(loginType);

        if (!this.preferences.getBoolean("isAppStarted" + regid, false)) {
            final List tokens = T4Token.findAll();
            if (!tokens.isEmpty()) {
                // The counter starts at the token count and loses one for each token whose service
                // name equals the unknown_service string, which gets no fetch; with 3 tokens of
                // which 1 is unknown it ends at 2, the number of fetches started.
                this.pendingMigrations = tokens.size();
                Iterator iterator = tokens.iterator();

                while (iterator.hasNext()) {
                    T4Token t4Token = (T4Token) iterator.next();
                    if (t4Token.getServiceName().equals(this.getString(R.string.unknown_service))) {
                        synchronized (this) {
                            --this.pendingMigrations;
                        }
                        continue;
                    }

                    final String serviceName = t4Token.getServiceName();
                    final String ctxNode = t4Token.getCtxNode();
                    T4Service.fetchCompanyServiceInfo(new LoginResponseListener(this), serviceName, ctxNode);
                }
            } else {
                // No tokens to migrate: MainActivity is opened with action migrateDevice and this
                // activity finishes.
                final Intent intent = new Intent(this, MainActivity.class);
                intent.setAction("migrateDevice");
                this.startActivity(intent);
                this.finish();
            }
        } else {
            final EnrollInfo enrollInfo = EnrollInfo.getCurrent();
            if (enrollInfo != null) {
                if (enrollInfo.deviceId.equalsIgnoreCase("enroll")) {
                    this.continueEnrollment();
                } else {
                    processEnrollment();
                }
            } else {
                final Intent intent4 = new Intent(this, MainActivity.class);
                this.startActivity(intent4);
                this.finish();
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Objects.toString(data);

        // The Google sign-in result is rebuilt from the intent's googleSignInAccount and
        // googleSignInStatus extras. No intent gives RESULT_INTERNAL_ERROR, a present account
        // counts as success whatever the status extra says, and a missing account uses the status
        // extra, or RESULT_INTERNAL_ERROR when that is absent too.
        if (requestCode == 9001) {
            Status status;
            GoogleSignInAccount account;
            // Decode the Google sign-in result carried by the intent.
            final SignInResult result;
            if (data == null) {
                result = new SignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                status = data.getParcelableExtra("googleSignInStatus");
                if ((account = data.getParcelableExtra("googleSignInAccount")) == null) {
                    if (status == null) {
                        status = Status.RESULT_INTERNAL_ERROR;
                    }
                    result = new SignInResult(null, status);
                } else {
                    result = new SignInResult(account, Status.RESULT_SUCCESS);
                }
            }

            status = result.status;
            final TaskImpl signInTask;
            // A successful status with an account yields a completed task holding the account, and
            // anything else yields a failed task wrapping the status as an exception, so the
            // single isSuccessful check below covers every failure case.
            if (status.isSuccess() && (account = result.account) != null) {
                signInTask = TaskFactory.forResult(account);
            } else {
                signInTask = TaskFactory.forException(StatusExceptions.fromStatus(status));
            }
            signInTask.isSuccessful();
            String accountName = null;
            // Disabled before the attempt so a second login cannot start; the failure paths below
            // turn it back on.
            this.loginButton.setEnabled(false);

            if (signInTask.isSuccessful()) {
                try {
                    final GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) signInTask.getResult();
                    if (googleSignInAccount != null) {
                        // The account's idToken becomes the googleToken parameter and its email
                        // the username.
                        accountName = googleSignInAccount.idToken;
                        this.idToken = googleSignInAccount.email;
                    }

                    // Remember-me defaults to true when the preference was never saved, and a
                    // non-null rememberMeOverride wins over the preference.
                    boolean rememberMe = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("loginRememberMe", true);
                    if (rememberMeOverride != null) rememberMe = rememberMeOverride;
                    final HashMap<String, Object> loginParams = new HashMap<String, Object>();
                    loginParams.put("username", this.idToken);
                    loginParams.put("googleToken", accountName);
                    loginParams.put("rememberMe", rememberMe);
                    // loginType 1 is sent for this Google path; the request goes out with
                    // DEFAULT_MODE (0) and is answered by LoginResponseListener.
                    loginParams.put("loginType", 1);
                    UserAuth.submitLogin(loginParams, DEFAULT_MODE, new LoginResponseListener(this));
                } catch (Exception e) {
                    Log.e(LoginActivity.class.getName(), e.getMessage());
                    this.enableLoginButton();
                }
            } else {
                this.enableLoginButton();
            }
        }


        if (requestCode == this.oauthRequestCode) {
            // -1 is Activity.RESULT_OK; the OAuth2 screen reports its outcome in the
            // loginOAuth2Result string extra, matched ignoring case.
            if (resultCode == -1) {
                final String result2 = data.getStringExtra("loginOAuth2Result");
                if (result2.equalsIgnoreCase("oauth2ProcessCompleted_Successfully")) {
                    final Bundle extras = data.getExtras();
                    // Remember-me is stored as true only when the result extras carry
                    // rememberMeNewLogin set to true; a false or missing value leaves the existing
                    // preference unchanged.
                    if (extras != null && extras.containsKey("rememberMeNewLogin") && data.getExtras().getBoolean("rememberMeNewLogin")) {
                        this.preferences.edit().putBoolean("loginRememberMe", true).apply();
                    }

                    // On OAuth2 success, Firebase auto-init is turned on and the push token
                    // registered before the enrollment or startup routing runs.
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    Time4eIDApp.registerPushToken();
                    final EnrollInfo enrollInfo2 = EnrollInfo.getCurrent();
                    if (enrollInfo2 != null) {
                        if (enrollInfo2.deviceId.equalsIgnoreCase("enroll")) {
                            this.continueEnrollment();
                        } else {
                            this.processEnrollment();
                        }
                        // A current EnrollInfo ends the handling here, so routeAfterStartup runs
                        // only when there is none.
                        return;
                    }

                    this.routeAfterStartup();
                }

                // An error result shows an alert with the OAuth2 error title and message and an OK
                // button; other result strings do nothing.
                if (result2.equalsIgnoreCase("oauth2ProcessCompleted_WithError")) {
                    final AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.applyDefaults();
                    builder.setTitle(R.string.login_error_oauth2_title);
                    builder.setMessage(R.string.login_error_oauth2_msg);
                    builder.setPositiveButton(R.string.ok, new DialogClickListener(1));
                    builder.create().show();
                }
            }

            // 0 is Activity.RESULT_CANCELED.
            if (resultCode == 0) {
                // These extras are removed because onResume launches the OAuth2 screen again
                // whenever any of them is still present.
                this.getIntent().removeExtra("rememberMeNewLogin");
                this.getIntent().removeExtra("registeredUser");
                this.getIntent().removeExtra("sessionToken");
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Finishes first, then launches the home screen intent, so back sends the user to the
        // launcher instead of an earlier screen.
        this.finish();
        this.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before a content view is
        // set, which here happens only in onResume.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.isResolving = savedInstanceState.getBoolean("is_resolving");
            savedInstanceState.getBoolean("should_resolve");
        }

        // On API 33 and newer, registration goes through NotificationHelper, and older versions
        // call registerReceiver directly; both listen for the "loginResult" action until onDestroy
        // unregisters the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationHelper.registerLoginReceiver(this, this.loginResultReceiver, new IntentFilter("loginResult"));
        } else {
            this.registerReceiver(this.loginResultReceiver, new IntentFilter("loginResult"));
        }


        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.getIntent().getBooleanExtra("isLogout", false);
        final Intent getHasFinish = this.getIntent();
        getHasFinish.removeExtra("isLogout");

        // Google sign-in is configured only when the SDK session has a "Google" config, the same
        // check onResume uses to show the Google button; without it signInClient stays null.
        if (T4ID.getSdkSession().getConfig("Google") != null) {
            final GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
            new HashSet();
            new HashMap();
            Checks.checkNotNull(defaultOptions);
            // Copies the default sign-in options field by field so they can be rebuilt with extra
            // scopes and the app's server client id.
            final HashSet<Scope> set = new HashSet(defaultOptions.scopes);
            final boolean serverAuthCodeRequested = defaultOptions.serverAuthCodeRequested;
            final boolean forceCodeForRefreshToken = defaultOptions.forceCodeForRefreshToken;
            final Account getlinkbutton = defaultOptions.account;
            final String getPositiveButtonText = defaultOptions.hostedDomain;
            final HashMap diaplogbuild = GoogleSignInOptions.toExtensionMap(defaultOptions.extensions);
            final String cloneit = defaultOptions.logSessionId;
            final String linebuttons = this.getString(R.string.server_client_id);
            // server_client_id must be non-empty and must match any client id already in the
            // defaults, or these checks throw.
            Checks.checkNotEmpty(linebuttons);
            final String makeText = defaultOptions.serverClientId;
            Checks.checkArgument("two different server client ids provided", makeText == null || makeText.equals(linebuttons));
            // The email scope is always added here; when the games scope is present, the
            // games-lite scope is removed.
            set.add(GoogleSignInOptions.SCOPE_EMAIL);
            if (set.contains(GoogleSignInOptions.SCOPE_GAMES)) {
                final Scope scope = GoogleSignInOptions.SCOPE_GAMES_LITE;
                if (set.contains(scope)) {
                    set.remove(scope);
                }
            }

            // Since the email scope was just added, the set is never empty, so openid is always
            // added.
            if (getlinkbutton == null || !set.isEmpty()) {
                set.add(GoogleSignInOptions.SCOPE_OPENID);
            }
            // Version 3 options with the fourth argument true, so an ID token is requested for
            // server_client_id; SignInHelper is built from these options.
            final GoogleSignInOptions mGoogleSingIn = new GoogleSignInOptions(3, new ArrayList(set), getlinkbutton, true, serverAuthCodeRequested, forceCodeForRefreshToken, linebuttons, getPositiveButtonText, diaplogbuild, cloneit);
            this.signInClient = new SignInHelper(this, mGoogleSingIn);
        }
        this.pendingMigrations = 0;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver lives as long as the activity.
        this.unregisterReceiver(this.loginResultReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The layout is set on every resume, so all views are looked up and their listeners
        // attached again each time.
        this.setContentView(R.layout.login_layout);
        final ImageButton qrCode = this.findViewById(R.id.qrCodeButton);
        this.loginButton = this.findViewById(R.id.loginButton);
        final LinearLayout loginBackground = this.findViewById(R.id.loginBackground);
        final Button signInButton = this.findViewById(R.id.googleButton);
        signInButton.setOnClickListener(this.googleClickListener);

        qrCode.setOnClickListener(this.qrCodeClickListener);
        this.loginButton.setOnClickListener(this.loginClickListener);
        final TextView privacyPolicy = this.findViewById(R.id.loginPrivacyPolicy);
        // A null text falls back to a plain click listener on the whole view.
        if (privacyPolicy.getText() == null) {
            privacyPolicy.setOnClickListener(this.privacyPolicyListener);
        } else {
            try {
                final SpannedString privacyPolicyText = (SpannedString) privacyPolicy.getText();
                final Annotation[] privacyPolicyAnnotation = privacyPolicyText.getSpans(0, privacyPolicyText.length(), Annotation.class);
                final SpannableString privacyPolicySpan = new SpannableString(privacyPolicyText);
                final UrlClickableSpan urlClickableSpan = new UrlClickableSpan(this);
                final int length = privacyPolicyAnnotation.length;

                for (int i = 0; i < length; ++i) {
                    final Annotation String = privacyPolicyAnnotation[i];
                    // Only annotations with key spanString and value privacy_policy get the
                    // UrlClickableSpan and privacy_link_color; 33 is
                    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and LinkMovementMethod below makes the
                    // clickable span respond to taps.
                    if (String.getKey().equals("spanString") && String.getValue().equals("privacy_policy")) {
                        privacyPolicySpan.setSpan(urlClickableSpan, privacyPolicyText.getSpanStart(String), privacyPolicyText.getSpanEnd(String), 33);
                        privacyPolicySpan.setSpan(new ForegroundColorSpan(this
                                .getResources().getColor(R.color.privacy_link_color)), privacyPolicyText.getSpanStart(String), privacyPolicyText.getSpanEnd(String), 33);
                    }
                }
                privacyPolicy.setText(privacyPolicySpan);
                privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                // Any failure, such as the text not being a SpannedString, falls back to the plain
                // click listener.
                privacyPolicy.setOnClickListener(this.privacyPolicyListener);
            }
        }

        // Masking with 0xF keeps the screen-size bits, and 3 is SCREENLAYOUT_SIZE_LARGE, so large
        // and extra-large screens get a 300 dp background height (unit 1 is COMPLEX_UNIT_DIP)
        // converted to pixels.
        final boolean substitueDialogBuilder = (this.getResources().getConfiguration().screenLayout & 0xF) >= 0x3;

        if (substitueDialogBuilder) {
            loginBackground.getLayoutParams().height = (int) TypedValue.applyDimension(1, 300.0f, this.getResources().getDisplayMetrics());
        }

        if (T4ID.getSdkSession().getConfig("Google") != null) {
            signInButton.setVisibility(View.VISIBLE);
        } else {
            signInButton.setVisibility(View.GONE);
        }

        final Bundle privacyContainer = this.getIntent().getExtras();
        // When present, the rememberMeNewLogin_onback extra overrides the remember-me preference
        // for the Google login in onActivityResult.
        if (privacyContainer != null && privacyContainer.containsKey("rememberMeNewLogin_onback")) {
            this.rememberMeOverride = privacyContainer.getBoolean("rememberMeNewLogin_onback");
        }

        boolean rememberMeRequestedByToken;
        final String reasonOauth;
        reasonOauth = this.getIntent().getStringExtra("rememberMeNewLogin");

        // A rememberMeNewLogin extra launches the OAuth2 screen; only the string "true", in any
        // case, turns remember-me on, and any other value turns it off.
        if (reasonOauth != null) {
            final Intent mLoginOauthIntent = new Intent(this, Oauth2WebActivity.class);
            rememberMeRequestedByToken = reasonOauth.equalsIgnoreCase("true");
            final LoginOauthParams params = new LoginOauthParams(rememberMeRequestedByToken, null, null);
            mLoginOauthIntent.putExtra("LoginOAuth2Params", params);
            mLoginOauthIntent.putExtra("rememberMeNewLogin", Boolean.valueOf(rememberMeRequestedByToken));
            this.startActivityForResult(mLoginOauthIntent, this.oauthRequestCode);
        }

        final String regidOauth = this.getIntent().getStringExtra("registeredUser");
        final String tokenOauth = this.getIntent().getStringExtra("sessionToken");

        // The registered-user or session-token path runs only when no rememberMeNewLogin extra has
        // already launched the screen, and it takes remember-me from the stored preference,
        // defaulting to true.
        if ((regidOauth != null || tokenOauth != null) && reasonOauth == null) {
            final boolean rememberMeExists = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("loginRememberMe", true);

            LoginOauthParams mLoginOAuth2Params = new LoginOauthParams(rememberMeExists, regidOauth, tokenOauth);
            final Intent params = new Intent(this, Oauth2WebActivity.class);
            params.putExtra("LoginOAuth2Params", mLoginOAuth2Params);
            this.startActivityForResult(params, this.oauthRequestCode);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("is_resolving", this.isResolving);
        // Both keys store the same isResolving value.
        savedInstanceState.putBoolean("should_resolve", this.isResolving);
    }
}

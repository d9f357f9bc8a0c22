/*
 * Handles the login screen's buttons, and the action code fixed at construction picks the
 * behaviour. Action 0 opens the privacy policy page for the device's country, 1 starts the OAuth
 * web login, 2 opens the camera activity, and any other value starts the Google sign-in flow. Each
 * path except the privacy link first checks network connectivity and shows a not-connected toast
 * instead of going on. The OAuth and Google paths start activities for a result, so their outcome
 * returns to LoginActivity under its request codes.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.camera.T4CameraActivity;
import com.syvoto.time4eid.app.models.LoginOauthParams;

import signin.SignInHelper;
import app.network.T4Command;
import app.remote.callbacks.T4ID;
import app.signin.SignInIntentFactory;
import app.ui.AppUtils;

import java.util.Locale;

public final class LoginClickListener implements View.OnClickListener
{
    /**
     * Chooses the branch in onClick; any value other than 0, 1 and 2 falls through to the default
     * sign-in branch.
     */
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        boolean canOpenCamera;

        switch (this.action)
        {
            case 0: // @point openPrivacyPolicy
                // The country code of the default locale, for example IT, chooses which localized
                // policy URL the SDK session returns.
                Uri cameraUri = Uri.parse(T4ID.getSdkSession().getPrivacyPolicyUrl(Locale.getDefault().getCountry()));
                Intent cameraIntent = new Intent("android.intent.action.VIEW", cameraUri);
                this.activity.startActivity(cameraIntent);
                break;
            case 1: // @point loginWithOauth
                canOpenCamera = true;

                if (!T4Command.isNetworkConnected())
                {
                    AppUtils.showCustomToastWithoutGravity(this.activity, this.activity.getString(R.string.not_connected));
                    canOpenCamera = false;
                }

                if (canOpenCamera)
                {
                    // The stored preference defaults to true when it has never been written.
                    boolean rememberMe = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("loginRememberMe", true);
                    LoginOauthParams loginOauthParams = new LoginOauthParams(rememberMe, null, null);
                    Intent loginOauth = new Intent(view.getContext(), Oauth2WebActivity.class);

                    // A non-null override from the activity replaces the stored preference and is
                    // also passed as an explicit rememberMeNewLogin extra. With a null override
                    // that extra is absent and the stored value is used.
                    if (this.activity.rememberMeOverride != null)
                    {
                        if (this.activity.rememberMeOverride){
                            loginOauthParams = new LoginOauthParams(true, null,null);
                            loginOauth.putExtra("rememberMeNewLogin", true);

                        }else{
                            loginOauthParams = new LoginOauthParams(false, null,null);
                            loginOauth.putExtra("rememberMeNewLogin", false);
                        }
                    }


                    loginOauth.putExtra("LoginOAuth2Params", loginOauthParams);
                    // The OAuth activity's result comes back to LoginActivity under its
                    // oauthRequestCode.
                    this.activity.startActivityForResult(loginOauth, this.activity.oauthRequestCode);
                }
                break;
            case 2: // @point loginWithCamera
                canOpenCamera = true;

                if (!T4Command.isNetworkConnected())
                {
                    AppUtils.showCustomToastWithoutGravity(this.activity, this.activity.getString(R.string.not_connected));
                    canOpenCamera = false;
                }

                if (canOpenCamera)
                {

                        this.activity.startActivity(new Intent(this.activity, T4CameraActivity.class));

                }

                break;
            default: // @point loginWithGoogle
                if (!T4Command.isNetworkConnected())
                {
                    AppUtils.showCustomToastWithoutGravity(this.activity, this.activity.getString(R.string.not_connected));
                }
                else
                {
                    // The button is disabled before the sign-in intent starts, so a second tap
                    // cannot open another flow while this one is pending.
                    this.activity.loginButton.setEnabled(false);

                    SignInHelper signInClient = this.activity.signInClient;
                    int signInType = signInClient.getSignInMode();
                    // The sign-in mode is shifted down by one before the intent is chosen. Mode 3
                    // gives type 2 and the fallback action, mode 4 gives type 3 and the plain
                    // intent, and any other nonzero mode gets the no-implementation action.
                    int type = signInType - 1;

                    if (signInType == 0)
                        throw null;

                    Context context = signInClient.context;

                    com.google.android.gms.common.api.b_2 options = signInClient.apiOptions;
                    Intent signIn;

                    if (type == 2)
                    {
                        Object[] logArgs = new Object[0];
                        SignInIntentFactory.logger.debug("getFallbackSignInIntent()", logArgs);

                        signIn = SignInIntentFactory.createIntent(context, (GoogleSignInOptions) options);

                        signIn.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    }
                    else if (type != 3)
                    {
                        Object[] logArgs = new Object[0];
                        SignInIntentFactory.logger.debug("getNoImplementationSignInIntent()", logArgs);

                        signIn = SignInIntentFactory.createIntent(context, (GoogleSignInOptions) options);

                        signIn.setAction("com.google.android.gms.auth.NO_IMPL");
                    }
                    else
                    {
                        signIn = SignInIntentFactory.createIntent(context, (GoogleSignInOptions) options);
                    }

                    // The result arrives in LoginActivity's onActivityResult with request code
                    // 9001.
                    this.activity.startActivityForResult(signIn, 9001);
                }

                break;
        }
    }
}

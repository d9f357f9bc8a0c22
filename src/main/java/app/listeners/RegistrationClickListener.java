/*
 * Handles the registration screen's buttons. Action 0 checks the email and password fields and
 * sends a createAccount request. Any other action resends the activation email for the user held
 * in the activity's registrationTask. Both requests are JSON bodies posted asynchronously through
 * T4Command with the default locale and the client info. If building the JSON fails, a local error
 * response with code -103 goes to the same callback the server reply would reach.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.RegistrationActivity;
import com.syvoto.time4eid.sdk.v2.models.SecurePinCertificateResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.SessionClearCallback;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.network.T4Command;
import app.remote.callbacks.T4ID;
import app.tasks.TaskCallbacks;
import app.ui.AppUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationClickListener implements View.OnClickListener
{
    public final int action;
    public final RegistrationActivity activity;

    public RegistrationClickListener(RegistrationActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Integer errorCode = -103;

        switch (this.action)
        {
            case 0: // @point createAccount
                boolean areFieldsValid = true;

                // The checks run in order and stop at the first failure, so an empty email hides
                // any password problem and only one toast appears.
                if (activity.usernameField.getText().length() == 0){
                    AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.registration_email_missing));
                    areFieldsValid = false;
                }
                else if (activity.passwordField.getText().length() == 0){
                    AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.registration_password_missing));
                    areFieldsValid = false;
                }else{

                    String passwordOAuth = activity.passwordField.getText().toString();
                    // Each lookahead must hold somewhere in the password: at least one lowercase
                    // letter, one uppercase letter, one digit, one character that is neither a
                    // letter nor a digit, and at least eight characters in all. lookingAt anchors
                    // the match at the start, so Abcdef1! passes while abcdef1! fails because it
                    // has no uppercase letter.
                    String loginFhstr = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[^a-zA-Z0-9])(?=.{8,})";
                    Pattern passwordLogin = Pattern.compile(loginFhstr);
                    Matcher loginMatcher = passwordLogin.matcher(passwordOAuth);
                    int loginError = 0;
                    if (loginMatcher.lookingAt()) {
                    } else {
                        AppUtils.showCustomToastWithoutGravity(activity,  activity.getString(R.string.login_password_check));
                        loginError = 1;
                    }
                    areFieldsValid = loginError == 0;
                }

                if (areFieldsValid)
                {
                    // The form and confirmation panels are hidden and the progress panel is shown
                    // while the request is in flight.
                    activity.registrationLayout.setVisibility(View.GONE);
                    activity.progressLayout.setVisibility(View.VISIBLE);
                    activity.confirmLayout.setVisibility(View.GONE);

                    String usernameValue = activity.usernameField.getText().toString();
                    String passwordValue = activity.passwordField.getText().toString();
                    ResultDispatcher dispatcher = new ResultDispatcher(activity, 4);

                    try
                    {
                        JSONObject requestData = new JSONObject();
                        JSONObject accountData = new JSONObject();
                        JSONObject userData = new JSONObject();
                        accountData.put("login", usernameValue);
                        // The entered email is sent as the login, the first name and the email
                        // alike.
                        userData.put("firstname", usernameValue);
                        userData.put("email", usernameValue);
                        requestData.put("accountData", accountData);
                        requestData.put("applicationId", 1);
                        requestData.put("userData", userData);
                        requestData.put("password", passwordValue);
                        requestData.put("language", Locale.getDefault().toString());
                        requestData.put("deviceInfo", T4Command.getClientInfo());
                        T4Command.sendAsync(T4Command.serverUrl, "createAccount", requestData, null, new SecurePinCertificateResponseHandler(dispatcher, usernameValue, 1));
                    }
                    catch (JSONException e)
                    {
                        // Sending the local failure through the dispatcher gives server errors and
                        // request-building errors one common path.
                        dispatcher.onResult(new ServiceResponse(errorCode, "error while creating the request"), null);
                    }
                }
                break;
            default: // @point resendActivationEmail
                UserAuth task = activity.registrationTask;

                // When the activity holds no registration task, the click does nothing.
                if (task != null)
                {
                    TaskCallbacks callback = new TaskCallbacks(this, 4);

                    try
                    {
                        JSONObject requestData = new JSONObject();
                        String applicationId = T4ID.getSdkSession().applicationId;

                        // This one application id is replaced by the lowercased T4ID.defaultSalt;
                        // any other id is sent unchanged.
                        if (applicationId.equals("TIME4ID"))
                            applicationId = T4ID.defaultSalt.toLowerCase();

                        requestData.put("applicationId", applicationId);
                        requestData.put("username", task.userId);
                        requestData.put("language", Locale.getDefault().toString());
                        requestData.put("deviceInfo", T4Command.getClientInfo());
                        T4Command.sendAsync(T4Command.serverUrl, "resendActivationEmail", requestData, null, new SessionClearCallback(task, callback, 0));
                    }
                    catch (JSONException e)
                    {
                        Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
                        callback.onResponseReceived(new ServiceResponse(errorCode, "error while creating the request"));
                    }
                }
                break;
        }
    }
}

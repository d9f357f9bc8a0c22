/*
 * Moves the login screen on once the server answers. onResponseReceived either shows the error and
 * re-enables the login button, or registers the push token and picks the next screen from the
 * current enrollment info. onResult is shared by several requests and opens MainActivity with the
 * migrateDevice action only after LoginActivity's pendingMigrations counter runs out.
 */
package app.listeners;

import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.ui.AppUtils;

/**
 * onResponseReceived handles the login reply. onResult counts down the requests that lead to
 * device migration.
 */
public final class LoginResponseListener implements ResultCallback, ResponseCallback
{
    public final LoginActivity activity;

    public LoginResponseListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response)
    {
        LoginActivity activity = this.activity;

        if (response.isError())
        {
            activity.enableLoginButton();

            String errorMessage = ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message);
            AppUtils.showCustomToast(activity, errorMessage);
        }
        else
        {
            Time4eIDApp.registerPushToken();

            EnrollInfo enrollInfo = EnrollInfo.getCurrent();

            if (enrollInfo != null)
            {
                // An enrollment whose device id is the word enroll, in any letter case, is
                // continued; any other id goes through processEnrollment.
                if (enrollInfo.deviceId.equalsIgnoreCase("enroll"))
                    activity.continueEnrollment();
                else
                    activity.processEnrollment();
            }
            else
            {
                // The remember-me choice is saved only when there is no enrollment and the
                // activity holds an override; a null override leaves the stored preference as it
                // is.
                if (activity.rememberMeOverride != null)
                    activity.preferences.edit().putBoolean("loginRememberMe", activity.rememberMeOverride).apply();

                activity.routeAfterStartup();
            }
        }
    }

    @Override
    public final void onResult(ServiceResponse response, Object context)
    {
        LoginActivity activity = this.activity;

        // Only the last of the pending requests continues to the migration screen
        synchronized (activity)
        {
            if (--activity.pendingMigrations > 0)
                return;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction("migrateDevice");
        activity.startActivity(intent);
        // Finishing the login activity means pressing back from MainActivity does not return to
        // it.
        activity.finish();
    }
}

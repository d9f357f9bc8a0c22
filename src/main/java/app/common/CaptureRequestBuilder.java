package app.common;

import android.content.Intent;
import android.widget.Toast;

import app.handlers.ActivityCallbacks;
import app.listeners.DevicesDialogClickListener;
import app.listeners.RejectionDialogClickListener;
import app.ui.AppUtils;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.ActivateUserActivity;
import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.app.activity.ExternalOtpActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import java.util.List;

/**
 * Reply callbacks, picked by kind, with their screen or listener in listener: 24 the user account
 * was activated (ActivateUserActivity); 27 a code was pushed for the external OTP screen; 28 a
 * push transaction was deleted from the history; 29 the tokens of this user's device were moved
 * here from the main screen, and their seeds are fetched next (the reply goes to the flow
 * callback's kind 6).
 */
public final class CaptureRequestBuilder implements ResponseCallback, ResultCallback {
    public final Object listener;
    public final int kind;

    public CaptureRequestBuilder(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            case 24: {
                ActivateUserActivity activity = (ActivateUserActivity) listener;
                activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                    return;
                }
                Time4eIDApp.registerPushToken();
                EnrollInfo enrollInfo = EnrollInfo.getCurrent();
                if (enrollInfo == null) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else if (enrollInfo.deviceId != null && enrollInfo.deviceId.equalsIgnoreCase("enroll")) {
                    activity.continueEnrollment();
                } else {
                    activity.processEnrollment();
                }
                return;
            }
            case 27: {
                ExternalOtpActivity activity = (ExternalOtpActivity) listener;
                if (response.isError()) {
                    Toast.makeText(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.new_service_resend_code_msg), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                new ActivityCallbacks(((RejectionDialogClickListener) listener).activity, 9).onResponseReceived(response);
                return;
            }
        }
    }

    /**
     * Kind 29: result is the list of tokens now pending for this device.
     */
    @Override
    public final void onResult(ServiceResponse response, Object result) {
        MainActivity activity = (MainActivity) ((DevicesDialogClickListener) listener).owner;
        if (response.isError()) {
            activity.dismissProgress();
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        DevicesActivity.fetchMultiSeed(activity, null, (List) result, new app.auth.flow.ResponseCallback(this, 6));
    }
}

package otp;

import android.content.Intent;

import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Reply to the request that sends the verification code of a token being enrolled (kind 26): on
 * success the code entry screen opens, on error the message is shown.
 */
public final class PushOtpCallback implements ResponseCallback {
    public final EnrollDetailsActivity activity;
    public final int kind;

    public PushOtpCallback(EnrollDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        activity.dismissProgress();
        if (response.isError()) {
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
        } else {
            activity.startActivity(new Intent(activity, EnrollInsertCodeActivity.class));
        }
    }
}

package app.protection;

import android.content.Intent;

import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * The end of a PIN or protection change made on ConfigurePinActivity (kind 28). As on the
 * protection screen, success tells the other screens to reload their tokens and closes this one;
 * an error other than a cancelled check (-47) is shown.
 */
public final class ProtectionCallback implements ResponseCallback {
    public final ConfigurePinActivity activity;
    public final int kind;

    public ProtectionCallback(ConfigurePinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            if (response.statusCode != -47) {
                AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            }
            return;
        }
        activity.sendBroadcast(new Intent("UpdateMainTokens"));
        activity.finish();
    }
}

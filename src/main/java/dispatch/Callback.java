package dispatch;

import android.content.Intent;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Reply to the activation of an account from a link (kind 11): the now logged user goes to the
 * main screen; an error is shown on the way home.
 */
public final class Callback implements ResponseCallback {
    public final RegSchemaT4idActivity activity;
    public final int kind;

    public Callback(RegSchemaT4idActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        activity.dismissProgress();
        if (response.isError()) {
            activity.finishToHome(ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}

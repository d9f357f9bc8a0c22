/*
 * Reacts to a server response on the out-of-band screen. It hides the progress indicator, then
 * either shows a toast with an error message or opens the history screen. Both kinds run the same
 * steps.
 */
package app.listeners;

import android.content.Intent;

import callbacks.ResponseCallback;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

public final class OobResponseListener implements ResponseCallback {
    public final int kind;
    public final OobActivity activity;

    public OobResponseListener(OobActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (this.kind) {
            case 0:
                // Progress is dismissed first, so it is hidden on both the error and the success
                // path.
                this.activity.dismissProgress();
                if (response.isError()) {
                    // ErrorMessageHelper builds the toast text from the status code, the activity
                    // and the server's message.
                    AppUtils.showCustomToastWithoutGravity(this.activity, ErrorMessageHelper.getErrorMessage(response.statusCode, this.activity, response.message));
                } else {
                    // HistoryActivity is started without finishing this activity, so the
                    // out-of-band screen stays on the back stack.
                    this.activity.startActivity(new Intent(this.activity, HistoryActivity.class));
                }
                break;
            default:
                this.activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(this.activity, ErrorMessageHelper.getErrorMessage(response.statusCode, this.activity, response.message));
                } else {
                    this.activity.startActivity(new Intent(this.activity, HistoryActivity.class));
                }
                break;
        }
    }
}

/*
 * Turns the reply of an OobActivity request into feedback or the next step on the activity given
 * at construction. An error reply shows a toast whose text ErrorMessageHelper builds from the
 * status code, activity and message. A successful reply starts a new screen on the same activity.
 */
package app.listeners;

import android.content.Intent;

import callbacks.ResponseCallback;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Handles OobActivity service responses. Both kinds dismiss progress and show a toast on error;
 * they differ only in the screen opened on success.
 */
public final class OobEnrollResponseListener implements ResponseCallback {
    /**
     * Chooses the branch in onResponseReceived and never changes after construction.
     */
    public final int kind;
    public final OobActivity activity;

    public OobEnrollResponseListener(OobActivity oobActivity, int kind) {
        this.kind = kind;
        this.activity = oobActivity;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        // Only 0 has its own case, so any other kind, such as 1, 5 or -1, falls to default and
        // opens HistoryActivity.
        switch (this.kind) {
            case 0:
                // Progress is dismissed before the error check, so it closes on success and on
                // failure alike.
                this.activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(this.activity, ErrorMessageHelper.getErrorMessage(response.statusCode, this.activity, response.message));
                } else {
                    // Kind 0 continues enrolment on the code entry screen; other kinds go to
                    // HistoryActivity.
                    this.activity.startActivity(new Intent(this.activity, EnrollInsertCodeActivity.class));
                }
                break;
            default:
                // As in kind 0, dismissal comes first so the dialog never outlives the reply.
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

package app.handlers;

import android.widget.Toast;

import app.listeners.TokenBaseActivity;
import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Replies that go back to a screen. Kind 8: a new enrollment code was pushed from
 * EnrollInsertCodeActivity; the user is told the code was sent, or why not. Kind 9: the completed
 * entries of HistoryActivity were deleted; progress closes and the list reloads, or the error shows.
 */
public final class ActivityCallbacks implements ResponseCallback {
    public final TokenBaseActivity activity;
    public final int kind;

    public ActivityCallbacks(TokenBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (kind == 9) {
            activity.dismissProgress();
            if (response.isError()) {
                AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            } else {
                ((HistoryActivity) activity).loadTransactions(false);
            }
        } else if (response.isError()) {
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
        } else {
            Toast.makeText(activity, activity.getString(R.string.new_service_resend_code_msg), Toast.LENGTH_SHORT).show();
        }
    }
}

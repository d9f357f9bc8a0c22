/*
 * Handles a service response for a token activity, choosing one of three reactions by the mode
 * fixed at construction. Mode 0 deletes stored enrollment records, then restarts the main screen
 * with an action string and closes the current activity. Mode 1 hands control back to the activity
 * to continue enrollment. Any other mode reports a resync result and refreshes the token list when
 * the activity is the main screen. Every error path shows a toast built from the response status
 * code and message.
 */
package app.listeners;

import android.content.Intent;

import callbacks.ResponseCallback;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

public final class ActivityResultHandler implements ResponseCallback {

    public final TokenBaseActivity activity;
    /**
     * Selects the branch in onResponseReceived: 0 finishes enrollment, 1 continues it, and any
     * other value is handled as a resync.
     */
    public final int mode;

    public ActivityResultHandler(TokenBaseActivity tokenBaseActivity, int i) {
        mode = i;
        activity = tokenBaseActivity;
    }

    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        switch (mode) {
            case 0 -> {
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToast(
                            activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    // Stored enrollment records are deleted only on success, so a failed call
                    // leaves them in place.
                    EnrollInfo.deleteAll();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Always true here, because this branch runs only when the response is not an
                    // error, so the action is set on every successful path.
                    if (!serviceResponse.isError()) {
                        intent.setAction("showCredEnrollCompletedDlg");
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            case 1 -> {
                // Unlike the other modes, the progress indicator is dismissed only on error; on
                // success it stays up while continueEnrollment takes over.
                if (serviceResponse.isError()) {
                    activity.dismissProgress();
                    AppUtils.showCustomToast(
                            activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    activity.continueEnrollment();
                }
            }
            default -> {
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToast(
                            activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    AppUtils.showCustomToast(activity, activity.getString(R.string.resync_succes));
                    // Only the main screen has a token list to refresh; other activities get the
                    // toast alone.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).refreshTokenList();
                    }
                }
            }
        }
    }
}

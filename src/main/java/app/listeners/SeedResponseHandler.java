package app.listeners;

import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

/**
 * The seed fetched for an enrolling token (TokenBaseActivity.fetchSeed, kind 0): the token is
 * activated next with the same PIN, and its OTP is then shown (ResponseDispatcher kind 2).
 * showProgress tells whether fetchSeed showed the progress dialog.
 */
public final class SeedResponseHandler implements ResponseCallback {
    public final TokenBaseActivity activity;
    public final boolean showProgress;
    public final T4Token token;
    public final String pin;
    public final int kind;

    public SeedResponseHandler(TokenBaseActivity activity, boolean showProgress, T4Token token, String pin, int kind) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.token = token;
        this.pin = pin;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (showProgress) {
            activity.dismissProgress();
        }
        if (response.isError()) {
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        token.activate(pin, activity, new ResponseDispatcher(activity, 2, token));
    }
}

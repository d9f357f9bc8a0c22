package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.ui.AppUtils;
import callbacks.ResponseCallback;

/**
 * The reply to activating the token of an enrollment request (kind 28). Once the token is active
 * the request is handled again, now on its active-token path; an error is shown.
 */
public final class ActivationCallback implements ResponseCallback {
    public final OobActivity activity;
    public final int kind;
    public final T4Token token;

    public ActivationCallback(OobActivity activity, int kind, T4Token token) {
        this.activity = activity;
        this.kind = kind;
        this.token = token;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        activity.dismissProgress();
        if (response.isError()) {
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
        } else {
            activity.handleRequest(true);
        }
    }
}

package com.google.android.gms.internal.auth;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.List;

import app.ui.AppUtils;
import callbacks.ResultCallback;

/**
 * The pending tokens fetched for an enrollment request whose token is not on the device yet (kind
 * 29). The token with the request's registration code is saved, and the request is handled again,
 * now finding it; no match, a failed save or an error is shown.
 */
public final class ApiResponse implements ResultCallback {
    public final OobActivity activity;
    public final int kind;
    public final String registrationCode;

    public ApiResponse(OobActivity activity, int kind, String registrationCode) {
        this.activity = activity;
        this.kind = kind;
        this.registrationCode = registrationCode;
    }

    @Override
    public void onResult(ServiceResponse response, Object result) {
        if (response.isError()) {
            activity.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        T4Token found = null;
        for (Object token : (List) result) {
            if (registrationCode.equals(((T4Token) token).getTokenId().getUniqueTokenId())) {
                found = (T4Token) token;
                break;
            }
        }
        if (found == null) {
            activity.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.new_service_not_found));
        } else if (found.save() != 0) {
            activity.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(768, activity, null));
        } else {
            activity.dismissProgress();
            activity.handleRequest(true);
        }
    }
}

/*
 * Handles the two asynchronous replies of an enrollment started from a TokenBaseActivity. onResult
 * takes the created token and stores its unique id on the current EnrollInfo. It then requests the
 * company service info through a TokenResponseHandler in mode 0, so the flow continues in that
 * handler's onResult. onResponseReceived handles a separate reply: success clears every EnrollInfo
 * and moves to HistoryActivity.
 */
package app.listeners;

import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.ui.AppUtils;

public final class EnrollResponseListener implements ResultCallback, ResponseCallback {
    public final TokenBaseActivity owner;

    public EnrollResponseListener(TokenBaseActivity tokenBaseActivity) {
        this.owner = tokenBaseActivity;
    }

    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        TokenBaseActivity tokenBaseActivity = this.owner;
        // Progress is dismissed before either branch, so it never stays on screen after this
        // reply.
        tokenBaseActivity.dismissProgress();
        // On error only a toast is shown and the owner stays open.
        if (serviceResponse.isError()) {
            AppUtils.showCustomToastWithoutGravity(tokenBaseActivity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, tokenBaseActivity, serviceResponse.message));
            return;
        }
        // Enrollment data is deleted only after a successful reply; then history opens and the
        // owner finishes.
        EnrollInfo.deleteAll();
        tokenBaseActivity.startActivity(new Intent(tokenBaseActivity, HistoryActivity.class));
        tokenBaseActivity.finish();
    }

    @Override
    public final void onResult(ServiceResponse serviceResponse, Object result) {
        // Unlike onResponseReceived, an error here also finishes the owner.
        if (serviceResponse.isError()) {
            TokenBaseActivity tokenBaseActivity = this.owner;
            tokenBaseActivity.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(tokenBaseActivity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, tokenBaseActivity, serviceResponse.message));
            tokenBaseActivity.finish();
            return;
        }
        // On success the result must be a T4Token; its unique id is saved as the EnrollInfo
        // description before the service lookup starts.
        T4Token t4Token = (T4Token) result;
        EnrollInfo enrollInfo = EnrollInfo.getCurrent();
        enrollInfo.description = t4Token.getTokenId().getUniqueTokenId();
        enrollInfo.save();
        String serviceName = t4Token.getServiceName();
        String ctxNode = t4Token.getCtxNode();
        // Progress stays visible here; mode 0 of TokenResponseHandler dismisses it when the
        // service info arrives.
        T4Service.fetchCompanyServiceInfo(new TokenResponseHandler(this, 0, t4Token), serviceName, ctxNode);
    }
}

/*
 * Acts as the callback for many unrelated flows, choosing its behaviour from mode and casting
 * owner to the type that mode expects. Because it implements the service-response, result and
 * Realm transaction interfaces, one class can be passed wherever any of them is needed. An owner
 * of the wrong type for its mode fails with ClassCastException. Response modes update screens,
 * chain token uploads or finish token sync. Realm modes save a push authentication or act on a
 * stored PIN certificate.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.sdk.v2.database.RSecurePinCertificate;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.CertificateEnrollCallback;
import com.syvoto.time4eid.sdk.v2.models.PushAuthResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.TokenSyncCallback;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import io.realm.Realm;
import io.realm.RealmQuery;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import cards.CardHolder;
import app.core.FlashRequestHelper;
import app.remote.callbacks.CertificateCallback;
import app.request.TaskRunner;
import app.ui.AppUtils;

public final class ResponseCallbacks implements ResponseCallback, Realm.Transaction.OnError, ResultCallback, Realm.Transaction, Realm.Transaction.OnSuccess {
    public final int mode;
    public final Object owner;

    public ResponseCallbacks(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Mode 16 reaches the default branch, which casts owner to ResponseCallback, so
     * FlashRequestHelper must implement it.
     */
    public ResponseCallbacks(Boolean isDebug) {
        mode = 16;
        owner = new FlashRequestHelper(isDebug);
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch (mode) {
            case 0:
                // Mode 0: owner is the OobClickListener that deleted a transaction; success opens
                // history and finishes the screen, failure shows a toast and stays.
                if (response.isError()) {
                    OobActivity oobActivity = ((OobClickListener) owner).activity;
                    AppUtils.showCustomToastWithoutGravity(
                            oobActivity, ErrorMessageHelper.getErrorMessage(response.statusCode, oobActivity, response.message));
                } else {
                    OobActivity oobActivity = ((OobClickListener) owner).activity;
                    oobActivity.startActivity(new Intent(oobActivity, HistoryActivity.class));
                    oobActivity.finish();
                }
                break;
            case 1:
                // Modes 1 and 5 differ only in owner type: progress is dismissed for both
                // outcomes, and success opens history without finishing the current screen.
                TokenBaseActivity activity = (OobActivity) owner;
                activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                } else {
                    activity.startActivity(new Intent(activity, HistoryActivity.class));
                }
                break;
            case 2:
                // Mode 2 reaches the activity through the card holder's EvaluateJsCallback and its
                // RegReviewClickListener target. Errors dismiss progress and show a toast; success
                // continues enrollment without dismissing progress here.
                CardHolder cardHolder = (CardHolder) owner;
                if (response.isError()) {
                    ((RegReviewClickListener) ((EvaluateJsCallback) cardHolder.callback).target).activity.dismissProgress();
                    final String msg = ErrorMessageHelper.getErrorMessage(
                            response.statusCode, ((RegReviewClickListener) ((EvaluateJsCallback) cardHolder.callback).target).activity, response.message);
                    AppUtils.showCustomToast(((RegReviewClickListener) ((EvaluateJsCallback) cardHolder.callback).target).activity, msg);
                } else {
                    ((RegReviewClickListener) ((EvaluateJsCallback) cardHolder.callback).target).activity.continueEnrollment();
                }
                break;
            case 3:
                UploadOathTokensActivity activity2 = (UploadOathTokensActivity) owner;
                // Mode 3 ignores response and reports the stored upload result: null gives
                // RESULT_OK, otherwise RESULT_CANCELED with errorCode and errorMessage extras.
                if (activity2.uploadResult == null) {
                    activity2.setResult(Activity.RESULT_OK, new Intent());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("errorCode", activity2.uploadResult.statusCode);
                    intent.putExtra("errorMessage", activity2.uploadResult.message);
                    activity2.setResult(Activity.RESULT_CANCELED, intent);
                }
                activity2.finish();
                break;
            case 4:
                // Mode 4 keeps only the first error, so errors on tokens 2 and 4 leave token 2's
                // response stored. It then advances tokenIndex and uploads the next token whatever
                // the outcome, so one failure doesn't stop the chain.
                if (response.isError() && ((UploadOathTokensActivity) ((ResultDispatcher) owner).target).uploadResult == null)
                    ((UploadOathTokensActivity) ((ResultDispatcher) owner).target).uploadResult = response;
                UploadOathTokensActivity uploadOathTokensActivity = (UploadOathTokensActivity) ((ResultDispatcher) owner).target;
                uploadOathTokensActivity.tokenIndex++;
                uploadOathTokensActivity.uploadNextToken(uploadOathTokensActivity.callback);
                break;
            case 5:
                TokenBaseActivity activity3 = (WizardActivity) owner;
                activity3.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity3, ErrorMessageHelper.getErrorMessage(response.statusCode, activity3, response.message));
                } else {
                    activity3.startActivity(new Intent(activity3, HistoryActivity.class));
                }
                break;
            case 6:
                // Mode 6 logs out to the login screen whatever the response.
                AppUtils.logoutToLogin((Activity) owner);
                break;
            case 11:
                final T4Token token = ((TokenSyncCallback) owner).token;
                // Mode 11: on success the token is set active, clearRequiredShareOnBackend is
                // applied and the token saved before the wrapped callback runs; that callback gets
                // the response either way.
                if (!response.isError()) {
                    T4Token.setStatusOf(token, T4TokenStatus.TOKEN_ACTIVE);
                    T4Token.clearRequiredShareOnBackend(token);
                    token.save();
                }
                ((TokenSyncCallback) owner).callback.onResponseReceived(response);
                break;
            case 12:
                // Mode 12 only logs errors; success needs no action.
                if (response.isError()) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "error: " + response.message);
                }
                break;
            case 13:
                // Mode 13 takes the token from the TaskRunner's tertiary slot; an error goes to
                // that token's OTP sync callback onError, success runs syncOtpsForCallback.
                final T4Token token2 = (T4Token) ((TaskRunner) owner).tertiary;
                if (response.isError()) {
                    T4Token.getOtpSyncCallbackOf(token2).onError(response.statusCode, response.message);
                } else {
                    T4Token.syncOtpsForCallback(token2);
                }
                break;
            default:
                // Every mode without its own case, including 16, passes the response to
                // UserAuth.handleLoginResponse with owner as the callback.
                UserAuth.handleLoginResponse(response, 0, null, (ResponseCallback) owner);
                break;
        }
    }

    @Override
    public void onResult(ServiceResponse response, Object bytes) {
        // Ignores mode: owner must be a PushAuthResponseHandler, and bytes, the signed content, is
        // sent with the handler's stored token, OTP and callback.
        final byte[] signedContent = (byte[]) bytes;
        PushAuthResponseHandler pushAuthResponseHandler = (PushAuthResponseHandler) owner;
        pushAuthResponseHandler.pushAuthentication.sendOobResult(
                pushAuthResponseHandler.token, true, pushAuthResponseHandler.tokenArray, pushAuthResponseHandler.isAppAuth, pushAuthResponseHandler.otp, signedContent, pushAuthResponseHandler.callback);
    }

    /**
     * Forwards a new ServiceResponse built from 0 to the payload callback.
     */
    @Override
    public void onSuccess() {
        ((ResponseCallback) ((ResponseDispatcher) owner).payload).onResponseReceived(new ServiceResponse(Integer.valueOf(0)));
    }

    @Override
    public void execute(io.realm.Realm realm) {
        // Runs inside a Realm transaction. Mode 9 saves owner as a push authentication. Any other
        // mode finds the first RSecurePinCertificate whose ctxNode equals the enrolling callback's
        // extraOne.
        switch (mode) {
            case 9:
                T4PushAuthentication.saveToRealm((T4PushAuthentication) owner, realm);
                break;
            default:
                // remove the stored secure PIN certificate of this context node
                RealmQuery<RSecurePinCertificate> query = realm.where(RSecurePinCertificate.class);
                query.equalTo("ctxNode", (String) ((CertificateEnrollCallback) ((app.auth.flow.ResponseCallback) owner).target).extraOne);
                final io.realm.l0_2 secPinCert = (RSecurePinCertificate) query.findFirst();
                // findFirst gives null when no row matches, so a missing certificate is skipped
                // without error.
                if (secPinCert != null)
                    secPinCert.c();
                break;
        }
    }

    /**
     * The failure reaches the owner's callback as an ServiceResponse carrying the exception's
     * localized message.
     */
    @Override
    public void onError(Throwable e) {
        ((CertificateCallback) owner).callback.onResponseReceived(
                new ServiceResponse(Integer.valueOf(768), "Error updating local certificates: " + e.getLocalizedMessage()));
    }
}

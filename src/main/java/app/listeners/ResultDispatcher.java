/*
 * One class serves response, refresh, result, OTP-sync and Realm transaction callbacks, with an
 * integer kind choosing the branch and an untyped target holding the object that branch casts it
 * to. The creator must pair kind and target correctly, since a mismatched target fails with
 * ClassCastException at the first cast. Most branches finish a service call for an activity: they
 * dismiss progress, show an ErrorMessageHelper toast on error, or start the next activity. Others
 * chain further work: re-requesting a certificate, uploading the next OATH token, or saving and
 * removing push authentications inside a Realm transaction. onOtpsReceived, retryRequest,
 * refreshHistory and the Throwable onError ignore kind and cast target to one fixed type.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import callbacks.OtpSyncCallback;
import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.RegistrationActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import app.auth.flow.ResponseCallback;
import app.request.TaskRunner;
import app.tasks.TaskCallbacks;
import app.ui.AppUtils;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.models.CertificateEnrollCallback;
import com.syvoto.time4eid.sdk.v2.models.DynamicAuthCallback;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.PushAuthResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.TokenSaveCallback;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;
import ui.wizard.PinEntryFragment;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import org.json.JSONException;

import refresh.RefreshCallback;

public final class ResultDispatcher implements callbacks.ResponseCallback, RefreshCallback, ResultCallback, OtpSyncCallback, Realm.Transaction, Realm.Transaction.OnError, Realm.Transaction.OnSuccess {
    /**
     * Selects the branch in onResponseReceived, onResult and execute; onError with an error code
     * has only a default branch, so kind does not change it.
     */
    public int kind;
    /**
     * Its runtime type depends on kind and on which method is called; each branch documents the
     * type it expects.
     */
    public final Object target;

    /**
     * Kind 18 matches no case label here, so every switch takes its default branch for it.
     */
    public ResultDispatcher() {
        this(18);
    }

    public ResultDispatcher(int kind) {
        this.kind = kind;
        // Kind 19 gets a ByteArrayOutputStream as target, and every other kind an IdentityHashMap.
        if(this.kind!=19)target = new IdentityHashMap<>();else target = new ByteArrayOutputStream();
    }

    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        // Every kind reaches this branch, which treats target as a PinEntryFragment.
        switch(kind){
            default:
                {
                    PinEntryFragment fragment = (PinEntryFragment) target;
                    if(errorCode == -1001){ // Max Wrong Pin
                        AppUtils.showCustomToast(fragment.getActivity(), fragment.getString(R.string.pin_generator_pin_max_wrong_pin));
                    }
                    else if(errorCode==-1000){
                        AppUtils.showCustomToast(fragment.getActivity(), MessageFormat
                                .format("{0} ({1}/{2})", fragment.getString(R.string.error_pin_wrong),
                                        fragment.token.getWrongPinCount(), fragment.token.getMaxTryPinCount()));
                    }
                    else {
                        AppUtils.showCustomToast(fragment.getActivity(),
                                ErrorMessageHelper.getErrorMessage(errorCode, fragment.getActivity(), errorDescription));
                    }

                    // The PIN field is cleared after every error code so the user starts a fresh
                    // entry.
                    fragment.pinField.setText("");
                }
        }
    }

    @Override
    public void onOtpsReceived(T4Otp[] otp, String error) {
        // The OTP array is not passed on; submitPin gets only the error string.
        PinEntryFragment fragment = (PinEntryFragment) target;
        fragment.submitPin(error);
    }

    @Override
    public final void retryRequest() {
        // Two layers are unwrapped: target is a ResponseCallback whose own target is the
        // CertificateEnrollCallback holding the original request arguments.
        ResponseCallback responseCallback =(ResponseCallback) target;
        CertificateEnrollCallback callbackInfo = (CertificateEnrollCallback) responseCallback.target;
        String token1 = (String) callbackInfo.extraOne;
        String serviceName = (String) callbackInfo.registrationId;
        String tenantId = (String) callbackInfo.securityCode;
        String entrollToken = (String) callbackInfo.extraTwo;
        String passw = (String) callbackInfo.extraThree;
        int requestId = callbackInfo.kind;
        callbacks.ResponseCallback callback = (callbacks.ResponseCallback) callbackInfo.callback;
        // The stored kind is one above the request id sent, e.g. a stored kind 5 re-issues request
        // 4; the fields map in order to token, service name, tenant id, enroll token and password.
        UserAuth.getSecurePinCertificate(requestId-1, callback, token1, serviceName, tenantId, entrollToken, passw);
    }

    /**
     * Transaction success (kind 17): the stored certificate was deleted, so it is requested again.
     */
    @Override
    public void onSuccess() {
        retryRequest();
    }

    /**
     * Reloads the HistoryActivity target's transactions, passing true.
     */
    @Override
    public void refreshHistory() {
        ((HistoryActivity)target).loadTransactions(true);
    }

    @Override
    public void execute(Realm realm) {
        // Runs inside a Realm transaction: kind 12 holds the push authentication itself, kind 11 a
        // PushAuthResponseHandler wrapping it, and any other kind a TaskRunner.
        switch(kind){
            case 12:
                T4PushAuthentication.saveToRealm((T4PushAuthentication)target, realm);
                break;
            case 11:
                PushAuthResponseHandler pushAuthResponseHandler = (PushAuthResponseHandler) target;
                T4PushAuthentication.saveToRealm(pushAuthResponseHandler.pushAuthentication, realm);
                break;
            default:
                TaskRunner taskRunner = (TaskRunner) target;
                // Only when the runner's status is NEW and the stored record reads CANCELED is the
                // record removed by transaction id; every other combination saves it.
                if ((T4PushAuthStatus) taskRunner.secondary == T4PushAuthStatus.NEW) {
                    T4PushAuthentication pushAuth = (T4PushAuthentication) taskRunner.tertiary;
                    if (T4PushAuthentication.readStatus(pushAuth) == T4PushAuthStatus.CANCELED) {
                        String transactionId = T4PushAuthentication.readTransactionId(pushAuth);
                        T4PushAuthentication.removeFromRealm(transactionId, realm);
                        // Returning here skips the save below, so a removed record is not written
                        // back in the same transaction.
                        return;
                    }
                }
                T4PushAuthentication.saveToRealm((T4PushAuthentication)taskRunner.tertiary , realm);
        }
    }

    @Override
    public void onError(Throwable error) {
        // On a failed transaction, target is a ResponseDispatcher whose payload is the callback
        // and whose target is the transaction id; the failure is reported as status 768, e.g.
        // "Failed delete of transaction t1 Error: …".
        ResponseDispatcher dispatcher = (ResponseDispatcher) target;
        ((callbacks.ResponseCallback)dispatcher.payload).onResponseReceived(new ServiceResponse(768, String.format("Failed delete of transaction %s Error: %s" , (String) dispatcher.target, error.getLocalizedMessage())));
    }

    @Override
    public void onResponseReceived(ServiceResponse serviceResponse) {
        switch(kind){
            // Target is a TaskCallbacks whose own target is the EnrollDetailsActivity; progress is
            // dismissed before either outcome.
            case 0: {
                TaskCallbacks callbacks = (TaskCallbacks) this.target;
                EnrollDetailsActivity activity = (EnrollDetailsActivity) callbacks.target;
                activity.dismissProgress();
                // Status -32601 is handled like success: saved enroll info is cleared and the OTP
                // screen opens.
                if (serviceResponse.isError() && serviceResponse.statusCode.intValue() != -32601) {
                    AppUtils.showCustomToastWithoutGravity((EnrollDetailsActivity) callbacks.target, ErrorMessageHelper
                            .getErrorMessage(serviceResponse.statusCode, (EnrollDetailsActivity) callbacks.target, serviceResponse.message));
                } else {
                    EnrollInfo.deleteAll();
                    activity = (EnrollDetailsActivity) callbacks.target;
                    activity.showOtp(activity.t4Token, null, null, null);
                }
                return;
            }
            // Target is an OtpSendClickListener; on error the resend timer is cancelled and
            // dropped and the button re-enabled with its resend label, so the user can send again
            // at once.
            case 1:
                if (serviceResponse.isError()) {
                    OtpSendClickListener callbackData = (OtpSendClickListener) target;
                    Toast.makeText(callbackData.activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, callbackData.activity, serviceResponse.message), Toast.LENGTH_SHORT).show();
                    callbackData.activity.resendTimer.cancel();
                    callbackData.activity.resendTimer = null;
                    callbackData.activity.sendOtpButton.setText(callbackData.activity.getResendLabel());
                    callbackData.activity.sendOtpButton.setEnabled(true);
                } else {
                    // On success only a toast is shown and the resend timer keeps running.
                    OtpSendClickListener callbackData = (OtpSendClickListener) target;
                    Toast.makeText(callbackData.activity, callbackData.activity.getString(R.string.new_service_resend_code_msg), Toast.LENGTH_SHORT).show();
                }
                return;
            case 6: {
                // The handler's state is a TokenResponseCallback owned by a TokenBaseActivity, and
                // its payload is the T4Token being enrolled.
                TokenResponseHandler handler = (TokenResponseHandler) target;
                ((TokenBaseActivity) ((TokenResponseCallback) handler.state).owner).dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity((TokenBaseActivity) ((TokenResponseCallback) handler.state).owner, ErrorMessageHelper
                            .getErrorMessage(serviceResponse.statusCode, (TokenBaseActivity) ((TokenResponseCallback) handler.state).owner, serviceResponse.message));
                } else {
                    try {
                        Intent intent = new Intent((TokenBaseActivity) ((TokenResponseCallback) handler.state).owner, EnrollInsertCodeActivity.class);
                        // The token id goes to EnrollInsertCodeActivity as a JSON string; a
                        // serialization failure is logged and shown as error -102 instead.
                        intent.putExtra("t4TokenId", ((T4Token) handler.payload).getTokenId().toJson().toString());
                        ((TokenBaseActivity) ((TokenResponseCallback) handler.state).owner).startActivity(intent);
                    } catch (JSONException e) {
                        Log.e("u7.g1", e.getMessage(), e);
                        TokenBaseActivity owner = (TokenBaseActivity) ((TokenResponseCallback) handler.state).owner;
                        AppUtils.showCustomToast(owner, ErrorMessageHelper.getErrorMessage(-102, owner, e.getMessage()));
                    }
                }
                return;
            }
            // Only the first error is kept in uploadResult, and the index advances on every
            // response, so one failure does not stop the batch; errors on tokens 0 and 2 leave
            // token 0's response stored.
            case 7: {
                if (serviceResponse.isError()) {
                    UploadOathTokensActivity callback = (UploadOathTokensActivity) ((TaskCallbacks)target).target;
                    if (callback.uploadResult == null) {
                        callback.uploadResult = serviceResponse;
                    }
                }
                UploadOathTokensActivity callbackData = (UploadOathTokensActivity) ((TaskCallbacks)target).target;
                ++callbackData.tokenIndex;
                callbackData.uploadNextToken(callbackData.callback);
                return;
            }
            case 15: {
                // The response is not inspected; the seed request resumes with the PIN,
                // protection, OTP provider, wrong-PIN evidence and callback saved in the
                // DynamicAuthCallback target.
                DynamicAuthCallback dynamicAuthCallback = (DynamicAuthCallback) target;
                dynamicAuthCallback.token.getSeedInternal(
                        dynamicAuthCallback.pin,
                        dynamicAuthCallback.protection,
                        dynamicAuthCallback.otpProvider,
                        dynamicAuthCallback.wrongPinEvidence,
                        dynamicAuthCallback.callback
                );
                return;
            }
            case 8:
                // Only on success is the token at the current index uploaded as a verified Google
                // token, reporting to a ResponseCallbacks of kind 4; an error does nothing here.
                if (!serviceResponse.isError()) {
                    UploadOathTokensActivity callbackData = (UploadOathTokensActivity) target;
                    ((T4Token) callbackData.tokens.get(callbackData.tokenIndex)).uploadVerifiedGoogleToken(true, new ResponseCallbacks(this, 4));
                }
                return;
            case 9: {
                // Target is a WizardActivity; success opens the history screen.
                TokenBaseActivity activity = (WizardActivity) target;
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    activity.startActivity(new Intent(activity, HistoryActivity.class));
                }
                return;
            }
            default:
                // Target is a TokenSaveCallback owned by a T4Token: an error goes to that token's
                // OTP-generation callback, success generates the OTP.
                if (serviceResponse.isError()) {
                    T4Token.getOtpGenerationCallbackOf((T4Token) ((TokenSaveCallback) target).owner).onError(serviceResponse.statusCode, serviceResponse.message);
                } else {
                    T4Token.generateOtpForCallback((T4Token) ((TokenSaveCallback) target).owner);
                }
        }
    }

    @Override
    public void onResult(ServiceResponse response, Object extra) {
        switch (kind) {
            case 3:
                // Target is a MainActivity, and extra carries the T4PushAuthentication passed to
                // OobActivity under "transactionObj".
                TokenBaseActivity activity = (MainActivity) target;
                activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                } else {
                    T4PushAuthentication pushAuthentication = (T4PushAuthentication) extra;
                    Intent oobIntent = new Intent(activity, OobActivity.class);
                    oobIntent.putExtra("transactionObj", pushAuthentication);
                    activity.startActivity(oobIntent);
                }
                return;
            case 4:
                RegistrationActivity activity1 = (RegistrationActivity) target;
                activity1.progressLayout.setVisibility(View.GONE);
                if (response.isError()) {
                    activity1.registrationLayout.setVisibility(View.VISIBLE);
                    // Status 518 shows the duplicate-login text, 514 the password text, 545 the
                    // inactive-account text, and any other status the generic one.
                    switch (response.statusCode) {
                        case 518:
                            AppUtils.showCustomToastWithoutGravity(activity1, activity1
                                    .getString(R.string.registration_error_duplicate_login));
                            break;
                        case 514:
                            AppUtils.showCustomToastWithoutGravity(activity1, activity1
                                    .getString(R.string.registration_error_password));
                            break;
                        case 545:
                            AppUtils.showCustomToastWithoutGravity(activity1, activity1
                                    .getString(R.string.registration_account_exists_not_active));
                            break;
                        default:
                            AppUtils.showCustomToastWithoutGravity(activity1, activity1
                                    .getString(R.string.registration_error_generic));
                    }
                } else {
                    activity1.confirmLayout.setVisibility(View.VISIBLE);
                    // The confirmation layout shows even when extra is null; only a non-null
                    // UserAuth is kept and its user id written to default preferences under
                    // "registeredUser".
                    if (extra != null) {
                        activity1.registrationTask = (UserAuth) extra;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity1);
                        sharedPreferences.edit().putString("registeredUser", activity1.registrationTask.userId).apply();
                    }
                }
                return;
            default:
                if (response.isError()) {
                    TokenBaseActivity activity2 = (TokenBaseActivity) target;
                    activity2.dismissProgress();
                    AppUtils.showCustomToastWithoutGravity(activity2, ErrorMessageHelper.getErrorMessage(response.statusCode, activity2, response.message));
                } else {
                    // Extra is a token list of which only the first entry is used; an empty list
                    // shows the not-found toast.
                    ArrayList tokenList = (ArrayList) extra;
                    if (tokenList.isEmpty()) {
                        TokenBaseActivity activity2 = (TokenBaseActivity) target;
                        activity2.dismissProgress();
                        AppUtils.showCustomToast(activity2, activity2.getString(R.string.new_service_not_found));
                    } else {
                        T4Token token = (T4Token) tokenList.get(0);
                        // A nonzero save result counts as failure and is shown as error 768.
                        if (token.save() != 0) {
                            TokenBaseActivity activity2 = (TokenBaseActivity) target;
                            activity2.dismissProgress();
                            AppUtils.showCustomToast(activity2, ErrorMessageHelper.getErrorMessage(768, activity2, null));
                        } else if (token.getServiceName() == null || token.getServiceName().length() == 0) {
                            TokenBaseActivity.startEnrollDetails((TokenBaseActivity) target, token);
                        } else {
                            String serviceName = token.getServiceName();
                            String context = token.getCtxNode();
                            T4Service.fetchCompanyServiceInfo(new ResponseDispatcher(this, 0, token), serviceName, context);
                        }
                    }
                }
        }
    }
}

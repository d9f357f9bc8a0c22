/*
 * Sends the outcome of requests back to the screen, fragment or handler that started them. The
 * class implements many callback interfaces, and the integer kind chosen at construction picks the
 * branch that runs in each one. target is stored as a plain Object and cast to whatever type that
 * branch expects, so each kind has to be paired with the right target or a ClassCastException
 * follows. Built with kind 0 by the no-argument constructor, as TaskCache.awaitTask does, the
 * object is a one-shot waiter that onSuccess, onFailure or onCanceled releases. Other kinds mostly
 * dismiss a progress indicator, then either show a mapped error or open the next activity, finish
 * the current one, or pass the response on to another callback.
 */
package app.auth.flow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import cards.CardHolder;

import callbacks.OtpCallback;
import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.ProtectionActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.app.activity.TokenPinActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.CertificateEnrollCallback;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.PushAuthListResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.SecurePinCertificateResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.TokenCreateCallback;
import com.syvoto.time4eid.sdk.v2.models.TokenSaveCallback;

import app.remote.callbacks.T4ID;
import app.tasks.FunctionAdapter;
import app.tasks.OnCanceledListener;
import app.tasks.OnFailureListener;

import ui.wizard.PinEntryFragment;

import app.common.CaptureRequestBuilder;

import io.realm.Realm;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import sync.CertificateSyncTask;

import app.monitor.CredentialClickAction;

import org.json.JSONException;

import app.tokens.TokenMenuListener;

import app.listeners.DevicesDialogClickListener;
import app.listeners.OAuthWebViewClient;
import app.listeners.OtpSendClickListener;
import ui.PushAuthDeleteRequest;
import app.listeners.ResponseCallbacks;
import app.listeners.ResultDispatcher;
import app.listeners.TokenBaseActivity;
import app.listeners.TokenResponseHandler;

import app.ui.AppUtils;

// One callback object for many request types: kind selects the behaviour, target holds its state.
public class ResponseCallback implements FunctionAdapter, OnFailureListener, OnCanceledListener,
    ResultCallback, callbacks.ResponseCallback, OtpCallback, Realm.Transaction.OnError, Realm.Transaction {

    /**
     * Picks the branch in onError(Throwable), onResponseReceived and onResult. A value with no
     * case falls to each switch's default branch rather than being rejected, so an unlisted kind
     * is treated as whatever type that default casts target to.
     */
    public int kind;
    /**
     * Cast on every use. Its runtime type must match the branch the kind selects: for example,
     * kind 3 needs an EditActivity, kind 13 an UploadOathTokensActivity, and the latch callbacks a
     * CountDownLatch.
     */
    public Object target;

    /**
     * No latch is created here, so onSuccess, onFailure and onCanceled only work on such an
     * instance when the supplied target is itself a CountDownLatch.
     */
    public ResponseCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Gives kind 0 with a fresh latch. TaskCache.awaitTask builds its waiter this way, registers
     * it for success, failure and cancel, and then awaits ((CountDownLatch) target).
     */
    public ResponseCallback() {
        this(0);
    }

    // Every kind except 28 gets a latch as its target.
    public ResponseCallback(int kind) {
        this.kind = kind;
        // With kind 28, target stays null, because this constructor takes no target argument.
        if (kind != 28) {
            target = new CountDownLatch(1);
        }
    }

    /**
     * onSuccess, onCanceled and onFailure all count the same latch down; it starts at 1, so the
     * first of them releases the waiter and later calls change nothing.
     */
    @Override
    public void onSuccess(final Object result) {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Same release as onSuccess.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Removes the push authentication whose id is held by the PushAuthDeleteRequest target, using
     * the Realm passed in.
     */
    @Override
    public void execute(final Realm result) {
        // The pushId field is cast to String. result is the Realm that Realm hands to
        // Transaction.execute, so the removal runs inside that transaction.
        T4PushAuthentication.removeFromRealm((String) ((PushAuthDeleteRequest) target).pushId, result);
    }

    /**
     * Same release as onSuccess.
     */
    @Override
    public void onFailure(final Exception e) {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Handles a failed Realm transaction. Every branch reports the failure as a ServiceResponse
     * with status 768 and the throwable's localized message appended, and passes null as the
     * payload. The branches differ only in where the callback is found and in the message prefix.
     */
    @Override
    public void onError(Throwable throwable) {
        Integer code = 768;
        switch (kind) {
            // Kind 19 reaches its ResultCallback through the handler's payload field, not through
            // a callback field.
            case 19 ->
                ((ResultCallback) ((TokenResponseHandler) target).payload).onResult(new ServiceResponse(
                        code,
                        "Error saving cert to local DB: " + throwable.getLocalizedMessage()), null);
            case 20 ->
                ((PushAuthListResponseHandler) target).callback.onResult(
                        new ServiceResponse(
                                code,
                                "Impossible to save Push Authentication in DB: " + throwable.getLocalizedMessage()), null);
            // Kind 21 builds exactly the same response as kind 20 and sends it the same way.
            case 21 ->
                ((PushAuthListResponseHandler) target).callback.onResult(new ServiceResponse(
                        code,
                        "Impossible to save Push Authentication in DB: " + throwable.getLocalizedMessage()), null);
            // Any other kind, including 0, is expected to hold a
            // SecurePinCertificateResponseHandler here.
            default ->
                ((SecurePinCertificateResponseHandler) target).callback.onResult(
                        new ServiceResponse(
                                code,
                                "Error saving securePin certificate to DB: " + throwable.getLocalizedMessage()), null);
        }
    }

    /**
     * Returns the generated value to whoever started TokenPinActivity for a result. The response
     * string goes into the pin extra, the result code is RESULT_OK, and the activity finishes.
     */
    @Override
    public void onOtpGenerated(T4Otp otp, String response) {
        final Intent i = new Intent();
        i.putExtra("pin", response);
        ((TokenPinActivity) target).setResult(Activity.RESULT_OK, i);
        ((TokenPinActivity) target).finish();
    }

    @Override
    public void onResponseReceived(final ServiceResponse serviceResponse) {
        // Cases 3 to 11, 13, 14, 16, 17 and 24 to 26 have their own branch. Every other kind,
        // including 0, reaches the CertificateEnrollCallback default.
        switch (kind) {
            case 3: {
                EditActivity activity = (EditActivity) target;
                activity.dismissProgress();

                // On error the edit screen stays open with a toast, so the user can correct the
                // field and submit again.
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity,
                            ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    AppUtils.hideSoftKeyboard(activity, activity.labelField);
                    // The update menu item is null-checked because it may not have been created
                    // yet. On success it is hidden together with the keyboard.
                    if (activity.updateMenuItem != null) {
                        activity.updateMenuItem.setVisible(false);
                    }
                }
                break;
            }
            case 4: {
                EnrollDetailsActivity activity = (EnrollDetailsActivity) target;
                activity.dismissProgress();
                // Status -32601 is treated as success: the stored enroll records are deleted and
                // the token's OTP is shown. Only other error codes lead to a toast.
                if (serviceResponse.isError() && (serviceResponse.statusCode != -32601)) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity,
                            ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    EnrollInfo.deleteAll();
                    activity.showOtp(activity.t4Token, null, null, null);
                }
                break;
            }
            case 5: {
                OtpSendClickListener listener = (OtpSendClickListener) target;
                // On failure the pending countdown is cancelled and cleared, and the send button
                // is re-enabled with the resend label so a retry is possible at once. On success
                // the timer keeps running and only a confirmation toast appears.
                if (serviceResponse.isError()) {
                    final String message = ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, listener.activity, serviceResponse.message);
                    Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();

                    listener.activity.pendingTimer.cancel();
                    listener.activity.pendingTimer = null;
                    listener.activity.sendMailButton.setText(listener.activity.getResendLabel());
                    listener.activity.sendMailButton.setEnabled(true);
                } else {
                    Toast.makeText(
                            listener.activity,
                            listener.activity.getString(R.string.new_service_resend_code_msg),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            case 6: {
                // The MainActivity is reached through a chain: the target's listener field, and
                // then that listener's owner.
                CaptureRequestBuilder diag = (CaptureRequestBuilder) target;
                DevicesDialogClickListener m = (DevicesDialogClickListener) diag.listener;
                MainActivity a = (MainActivity) m.owner;
                a.dismissProgress();
                if (serviceResponse.isError()) {
                    // Unlike the other kinds, the raw message is shown without being mapped
                    // through ErrorMessageHelper.getErrorMessage.
                    Toast.makeText((MainActivity) m.owner, serviceResponse.message, Toast.LENGTH_LONG)
                            .show();
                } else {
                    ((MainActivity) m.owner).refreshTokenList();
                }
                break;
            }
            case 7: {
                // Both outcomes finish the OAuth screen with RESULT_OK. The caller tells them
                // apart only by the loginOAuth2Result extra, and rememberMeNewLogin is passed back
                // either way.
                Intent intent = new Intent();
                OAuthWebViewClient lambda = (OAuthWebViewClient) target;
                Oauth2WebActivity activity = lambda.activity;
                if (serviceResponse.isError()) {
                    // Only the error path logs, under the class name of Oauth2WebActivity.
                    Log.e(Oauth2WebActivity.class.getName(), "Failed to Complete Login loginWithSessionKey: " + serviceResponse.message);
                    intent.putExtra("loginOAuth2Result", "oauth2ProcessCompleted_WithError");
                    intent.putExtra("rememberMeNewLogin", activity.rememberMeNewLogin);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    intent.putExtra("loginOAuth2Result", "oauth2ProcessCompleted_Successfully");
                    intent.putExtra("rememberMeNewLogin", activity.rememberMeNewLogin);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            }
            case 8: {
                CardHolder lambdaContainer = (CardHolder) target;
                // The OobActivity is reached through two wrappers: CardHolder.callback, then its
                // field c.
                OobActivity activity = (OobActivity) ((com.google.android.gms.internal.auth.j_2) lambdaContainer.callback).c;
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity,
                            ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    // Success starts code entry without finishing OobActivity, so OobActivity
                    // remains on the back stack.
                    Intent enrollIntent = new Intent(activity, EnrollInsertCodeActivity.class);
                    activity.startActivity(enrollIntent);
                }
                break;
            }
            case 9: {
                ProtectionActivity activity = (ProtectionActivity) target;
                if (serviceResponse.isError()) {
                    // The protection view is redrawn on every error, before the toast decision.
                    // Status -47 is the one error that shows no toast.
                    activity.refreshProtectionView();
                    if (serviceResponse.statusCode != -47) {
                        AppUtils.showCustomToastWithoutGravity(
                                activity,
                                ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                    }
                } else {
                    // On success the UpdateMainTokens broadcast is sent before the screen closes.
                    // Closing first is not needed for the broadcast, because sendBroadcast returns
                    // at once.
                    Intent updateMainTokensBroadcastIntent = new Intent("UpdateMainTokens");
                    activity.sendBroadcast(updateMainTokensBroadcastIntent);
                    activity.finish();
                }
                break;
            }
            case 10: {
                RejectionReasonActivity activity = (RejectionReasonActivity) ((CredentialClickAction) target).activity;
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity,
                                    serviceResponse.message));
                } else {
                    // Success opens the history screen and finishes the rejection screen, so Back
                    // does not return to it.
                    Intent i = new Intent(activity, HistoryActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                }
                break;
            }
            case 11: {
                CertificateSyncTask task = (CertificateSyncTask) target;
                // The task's activity field is cast to TokenBaseActivity for dismissProgress and
                // finish. On success the screen just closes.
                TokenBaseActivity activity = (TokenBaseActivity) task.activity;
                activity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            activity,
                            ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, activity, serviceResponse.message));
                } else {
                    activity.finish();
                }
                break;
            }
            // Drives a one-at-a-time upload loop. Every response, error or not, advances
            // tokenIndex and starts the next upload with the activity's own callback. Only an
            // error is stored, and only while uploadResult is null, so later errors do not
            // overwrite an earlier one. For example, if the first and third tokens fail, the first
            // token's response is kept.
            case 13:
                if (serviceResponse.isError()) {
                    UploadOathTokensActivity activity = (UploadOathTokensActivity) target;
                    if (null == activity.uploadResult) {
                        activity.uploadResult = serviceResponse;
                    }
                }
                ((UploadOathTokensActivity) target).tokenIndex++;
                ((UploadOathTokensActivity) target).uploadNextToken(((UploadOathTokensActivity) target).callback);
                break;
            case 14: {
                WizardActivity wizardActivity = (WizardActivity) target;
                wizardActivity.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            wizardActivity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, wizardActivity, serviceResponse.message));
                } else {
                    // Unlike kinds 10 and 11, success here opens history without finishing the
                    // wizard.
                    Intent historyActivityIntent = new Intent(wizardActivity, HistoryActivity.class);
                    wizardActivity.startActivity(historyActivityIntent);
                }
                break;
            }
            case 16: {
                PinEntryFragment frag = (PinEntryFragment) target;
                // The hosting activity must be a TokenBaseActivity. The toast, however, uses the
                // plain getActivity() result.
                TokenBaseActivity a = (TokenBaseActivity) frag.getActivity();
                a.dismissProgress();
                if (serviceResponse.isError()) {
                    AppUtils.showCustomToastWithoutGravity(
                            frag.getActivity(),
                            ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, frag.getActivity(), serviceResponse.message));
                    // A failed PIN clears the field so the next attempt starts empty.
                    frag.pinField.setText("");
                } else {
                    Intent actIntent = new Intent(frag.getActivity(), HistoryActivity.class);
                    frag.startActivity(actIntent);
                }
                break;
            }
            case 17: {
                ((ResultCallback) target).onResult(serviceResponse, serviceResponse.statusCode.intValue() != -32601);
                break;
            }
            case 24: {
                // Any response, error or not, starts the group seed request. Its arguments all
                // come from fields captured in the TokenCreateCallback target, and its own
                // callback continues the flow.
                TokenCreateCallback inlineLambda = (TokenCreateCallback) target;
                T4Token.getSeedsForGroupTokens(
                        inlineLambda.name,
                        inlineLambda.types,
                        (T4ProtectionType) inlineLambda.protection,
                        inlineLambda.label,
                        inlineLambda.flag,
                        inlineLambda.count,
                        inlineLambda.callback
                );
                break;
            }
            case 25: {
                // An error goes to the token's OTP generation callback with the status and
                // message. Success moves straight on to OTP generation for the same token, held as
                // the target's owner.
                if (serviceResponse.isError()) {
                    final T4Token token = (T4Token) ((TokenSaveCallback) target).owner;
                    T4Token.getOtpGenerationCallbackOf(token).onError(serviceResponse.statusCode, serviceResponse.message);
                } else {
                    T4Token.generateOtpForCallback((T4Token) ((TokenSaveCallback) target).owner);
                }
                break;
            }
            case 26:
                ((callbacks.ResponseCallback) target).onResponseReceived(serviceResponse);
                break;
            default:
                // Status 1028, when the enroll callback's kind is positive, starts an asynchronous
                // Realm transaction. Its transaction, success and error handlers wrap this object
                // with kinds 14, 17 and 15. Every other response goes straight to the enroll
                // callback's inner callback.
                if (serviceResponse.isError() && serviceResponse.statusCode == 1028 &&
                        ((CertificateEnrollCallback) target).kind > 0) {
                    T4ID.getRealm().executeTransactionAsync(
                            new ResponseCallbacks(this, 14),
                            new ResultDispatcher(this, 17),
                            new app.tasks.TaskCallbacks(this, 15));
                } else {
                    ((callbacks.ResponseCallback) ((CertificateEnrollCallback) target).callback)
                            .onResponseReceived(serviceResponse);
                }
        }
    }

    @Override
    public void onResult(final ServiceResponse serviceResponse, final Object payload) {
        // Only kinds 2 and 15 have their own branches. Any other kind treats target as a
        // CredentialInfo.
        switch (kind) {
            case 2: {
                if (serviceResponse.isError()) {
                    DeviceInsertCodeActivity activity = (DeviceInsertCodeActivity) target;
                    activity.dismissProgress();
                    final String message = ErrorMessageHelper.getErrorMessage(
                            serviceResponse.statusCode, activity, serviceResponse.message);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // On success the payload is the service list. That list and the code typed in
                    // codeField go to DevicesActivity.fetchMultiSeed, with a CardHolder of kind 25
                    // that wraps this object and the list for the next step.
                    List servicesList = (List) payload;
                    DeviceInsertCodeActivity activity = (DeviceInsertCodeActivity) target;
                    final String otpCode = activity.codeField.getText().toString();
                    DevicesActivity.fetchMultiSeed(activity, otpCode, servicesList, new CardHolder(this, 25, servicesList));
                }
                break;
            }
            case 15: {
                // Opens the token editor
                TokenMenuListener taskState = (TokenMenuListener) ((TokenResponseHandler) target).state;
                taskState.adapter.activity.dismissProgress();
                final boolean isError = serviceResponse.isError();
                final Integer statusCode = serviceResponse.statusCode;
                // Status 17664 goes on to the editor just as a success does. Any other error shows
                // the fixed refresh_error string instead of the response message, and the editor
                // is not opened.
                if (isError && statusCode != 17664) {
                    MainActivity activity = taskState.adapter.activity;
                    AppUtils.showCustomToastWithoutGravity(
                            activity,
                            activity.getString(R.string.refresh_error));
                } else {
                    // Google Authenticator service entry
                    if (statusCode == 17664) {
                        new T4Service(
                                taskState.token.getServiceName(),
                                taskState.token.getCtxNode(),
                                taskState.adapter.activity.getString(R.string.gAuth_description),
                                null,
                                "googleAuthenticator",
                                T4ProtectionType.T4_PROTECTION_NONE,
                                new T4Bitmap(BitmapFactory.decodeResource(taskState.adapter.activity.getResources(), R.drawable.logo_google))
                        );
                    }

                    try {
                        Intent i = new Intent(taskState.adapter.activity, EditActivity.class);
                        // The token id is serialised to JSON text for the t4TokenId extra. If
                        // toJson throws JSONException, no editor starts, and code -102 is mapped
                        // into a toast that carries the exception message.
                        String data = taskState.token.getTokenId().toJson().toString();
                        i.putExtra("t4TokenId", data);
                        taskState.adapter.activity.startActivity(i);
                    } catch (JSONException ex) {
                        Log.e("v7.l", ex.getMessage(), ex);

                        MainActivity activity = taskState.adapter.activity;
                        AppUtils.showCustomToast(
                                activity,
                                ErrorMessageHelper.getErrorMessage(-102, activity, ex.getMessage()));
                    }
                }

                break;
            }
            default: {
                // On success the payload becomes the credential's service entry. An error leaves
                // that entry as it was.
                if (!serviceResponse.isError()) {
                    final CredentialInfo ci = (CredentialInfo) target;
                    ci.serviceEntry = (T4Service) payload;
                    synchronized (this) {
                    }
                }
                break;
            }
        }
    }

    /**
     * -1001 and -1000 get fixed messages, the latter with wrong and maximum tries, e.g. "(2/5)"
     * after two wrong PINs of five; other codes go through ErrorMessageHelper.getErrorMessage.
     */
    @Override
    public void onError(int code, String message) {
        // Whichever of the three branches runs, the PIN input is emptied afterwards, ready for the
        // next try.
        TokenPinActivity activity = (TokenPinActivity) target;
        switch (code) {
            // The maximum-wrong-PIN message comes without counts.
            case -1001:
                AppUtils.showCustomToast(
                    activity, activity.getString(R.string.pin_generator_pin_max_wrong_pin));
                break;
            case -1000:
                AppUtils.showCustomToast(
                    activity,
                    MessageFormat.format(
                        "{0} ({1}/{2})",
                        activity.getString(R.string.error_pin_wrong),
                        ((TokenPinActivity) target).token.getWrongPinCount(),
                        ((TokenPinActivity) target).token.getMaxTryPinCount()));
                break;
            // Codes other than -1000 and -1001 get the message mapped from both the code and the
            // text passed in.
            default:
                AppUtils.showCustomToast(
                    activity, ErrorMessageHelper.getErrorMessage(code, activity, message));
        }
        ((TokenPinActivity) target).pinInput.setText("");
    }
}

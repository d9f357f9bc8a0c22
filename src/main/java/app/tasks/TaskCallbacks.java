/*
 * Routes many unrelated callbacks through one class: the kind fixed at construction tells each
 * interface method how to cast target and what to do. For task work, a kind 3 instance owns a
 * CountDownLatch of one that success, failure or cancellation releases, a kind 4 instance owns a
 * fresh TaskImpl, and an outer instance whose target is one of these lets awaitOrComplete block on
 * the latch or complete the task. Other kinds send realm transaction errors and service responses
 * on to the activity, fragment, listener or request held in target.
 */
package app.tasks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.google.android.gms.internal.mlkit_vision_barcode.TaskFactory;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.ExternalOtpActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.activity.RegistrationActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;
import com.syvoto.time4eid.sdk.v2.models.CertificateEnrollCallback;
import com.syvoto.time4eid.sdk.v2.models.DynamicAuthCallback;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.PushAuthResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import io.realm.Realm;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

import app.listeners.MainDialogClickListener;
import app.listeners.OtpSendClickListener;
import app.listeners.RegistrationClickListener;
import app.listeners.ResultDispatcher;
import app.request.TaskRunner;
import app.tokens.TokenAdapter;
import app.ui.AppUtils;
import callbacks.OtpCallback;
import callbacks.ResponseCallback;
import push.PushReplyRequest;
import ui.wizard.PinEntryFragment;

public final class TaskCallbacks implements FunctionAdapter, TaskFunction, OnFailureListener, OnCanceledListener, ResponseCallback, OtpCallback, Realm.Transaction, Realm.Transaction.OnError {
    /**
     * kind selects the branch in every switch, so a constructor must pair it with a target of the
     * type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public TaskCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 wrapper: its onSuccess ignores the value and calls other.onCanceled, turning a
     * success into a cancel signal; TaskCompletionSource uses this with a kind 5 inner instance.
     */
    public TaskCallbacks(TaskCallbacks other) {
        this.kind = 0;
        this.target = other;
    }

    /**
     * Kind 3 waiter: the latch starts at 1, so the first countDown from onSuccess, onFailure or
     * onCanceled releases awaitOrComplete, and later calls leave it at zero.
     */
    public TaskCallbacks() {
        this.kind = 3;
        this.target = new CountDownLatch(1);
    }

    public TaskCallbacks(int kind) {
        this.kind = kind;
        // Kind 4 owns a new TaskImpl directly; any other kind gets a kind 4 instance as target, so
        // awaitOrComplete on it takes the default branch and completes that TaskImpl.
        switch (kind) {
            case 4:
                TaskImpl delegate = new TaskImpl();
                this.target = delegate;
                return;
            default:
                TaskCallbacks inner = new TaskCallbacks(4);
                this.target = inner;
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 0 turns success into cancellation of the wrapped instance: the TaskCompletionSource
        // constructor registers a kind 0 wrapper around a kind 5 instance, so when the given
        // TaskCallbacks' TaskImpl succeeds, that source's task is cancelled. Other kinds expect
        // the latch of a kind 3 instance.
        switch (kind) {
            case 0:
                Void ignored = (Void) obj;
                ((TaskCallbacks) this.target).onCanceled();
                return;
            default:
                ((CountDownLatch) target).countDown();
                return;
        }
    }

    // Waits on the inner latch, or completes the inner task with a null result.
    public final void awaitOrComplete() {
        // The target must be a TaskCallbacks; its own kind decides between blocking and
        // completing.
        try {
            TaskCallbacks taskCallbacks = (TaskCallbacks) this.target;
            int kind = taskCallbacks.kind;
            Object target = taskCallbacks.target;
            switch (kind) {
                case 3:
                    ((CountDownLatch) target).await();
                    return;
                default:
                    TaskImpl m = (TaskImpl) target;
                    // Same steps as TaskCompletionSource.trySetResult(null): the complete flag is
                    // tested and set under the task lock, so only one caller goes on, and
                    // listeners are flushed after the lock is released. A task that is already
                    // complete is left untouched.
                    synchronized (m.lock) {
                        if (m.complete) {
                            return;
                        }
                        m.complete = true;
                        m.result = null;
                    }
                    m.listenerQueue.flush(m);
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void onCanceled() {
        // Kind 3 releases the latch; any other kind expects a TaskCompletionSource and cancels its
        // task, which is how the kind 5 instance ends the source's task.
        switch (kind) {
            case 3:
                ((CountDownLatch) target).countDown();
                return;
            default:
                ((TaskCompletionSource) target).task.cancel();
                return;
        }
    }

    /**
     * Reports the isComplete state of the TaskImpl in target, so it needs a kind 4 instance.
     */
    public final boolean isTaskCanceled() {
        return ((TaskImpl) target).isComplete();
    }

    @Override
    public final Object apply(Task task) {
        // The collection is copied, so later changes to target don't alter the list passed to
        // TaskFactory.forResult.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll((Collection) target);
        return TaskFactory.forResult(arrayList);
    }

    @Override
    public final void execute(Realm realm) {
        // Kind 9 deletes an RConfig. Any other kind saves target as a T4PushAuthentication into
        // the given realm.
        switch (kind) {
            case 9:
                ((RConfig) this.target).c();
                return;
            default:
                T4PushAuthentication.saveToRealm((T4PushAuthentication) this.target, realm);
                return;
        }
    }

    /**
     * A failure releases the latch just as success and cancellation do, so a waiter in
     * awaitOrComplete can't tell the outcomes apart.
     */
    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public final void onOtpGenerated(T4Otp t4Otp, String str) {
        // The string passed with the generated OTP is submitted through the fragment's submitPin.
        PinEntryFragment pinEntryFragment = (PinEntryFragment) target;
        pinEntryFragment.submitPin(str);
    }

    @Override
    public final void onError(Throwable th) {
        // Every branch reports a ServiceResponse with status 768 and a fixed text followed by the
        // throwable's localized message; kind 10 answers a push response handler's callback, kind
        // 12 the primary callback of a TaskRunner, and other kinds the callback of the certificate
        // enroll callback nested in target.
        switch (kind) {
            case 10:
                ((PushAuthResponseHandler) this.target).callback.onResponseReceived(new ServiceResponse(768, "impossible to save the transaction status update " + th.getLocalizedMessage()));
                return;
            case 12:
                ((ResponseCallback) ((TaskRunner) this.target).primary).onResponseReceived(new ServiceResponse(768, "Failed to save transaction to DB: " + th.getLocalizedMessage()));
                return;
            default:
                ((ResponseCallback) ((CertificateEnrollCallback) ((app.auth.flow.ResponseCallback) this.target).target).callback).onResponseReceived(new ServiceResponse(768, "Error deleting old SecurePin certificate: " + th.getLocalizedMessage()));
                return;
        }
    }

    @Override
    public final void onError(int statusCode, String statusMessage) {
        Object obj = target;
        // -1001 shows the max-wrong-PIN message, -1000 the wrong-PIN message with counts, and any
        // other code the text from ErrorMessageHelper.getErrorMessage. The PIN field is cleared in every case.
        if (statusCode != -1001) {
            if (statusCode != -1000) {
                Fragment f = (PinEntryFragment) obj;
                AppUtils.showCustomToast(f.getActivity(), ErrorMessageHelper.getErrorMessage(statusCode, f.getActivity(), statusMessage));
            } else {
                PinEntryFragment p = (PinEntryFragment) obj;
                // Example: with 2 wrong attempts out of 5 allowed, the toast reads the wrong-PIN
                // string followed by " (2/5)".
                AppUtils.showCustomToast(p.getActivity(), MessageFormat.format("{0} ({1}/{2})", p.getString(R.string.error_pin_wrong), ((PinEntryFragment) obj).token.getWrongPinCount(), ((PinEntryFragment) obj).token.getMaxTryPinCount()));
            }
        } else {
            Fragment f = (PinEntryFragment) obj;
            AppUtils.showCustomToast(f.getActivity(), f.getString(R.string.pin_generator_pin_max_wrong_pin));
        }
        ((PinEntryFragment) obj).pinField.setText("");
    }

    @Override
    public void onResponseReceived(ServiceResponse serviceResponse) {
        Object obj = target;
        // Each kind expects a different target type, and most branch on isError: a non-error
        // response moves the flow forward, while an error is mostly shown as a toast built by
        // ErrorMessageHelper.
        switch (kind) {
            case 0:
                ((EnrollDetailsActivity) obj).t4Token.completeGoogleAuthenticator(((EnrollDetailsActivity) obj).enrollmentState.secret, null, T4ProtectionType.T4_PROTECTION_NONE, false, new ResultDispatcher(this, 0));
                return;
            case 1:
                if (serviceResponse.isError()) {
                    // On failure the resend timer is cancelled and cleared, and the send button is
                    // relabelled and re-enabled, so the user can request another code.
                    ExternalOtpActivity externalOtpActivity = ((OtpSendClickListener) obj).activity;
                    Toast.makeText(externalOtpActivity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, externalOtpActivity, serviceResponse.message), Toast.LENGTH_SHORT).show();
                    ((OtpSendClickListener) this.target).activity.resendTimer.cancel();
                    ExternalOtpActivity externalOtpActivity2 = ((OtpSendClickListener) this.target).activity;
                    externalOtpActivity2.resendTimer = null;
                    externalOtpActivity2.sendOtpButton.setText(externalOtpActivity2.getResendLabel());
                    ((OtpSendClickListener) this.target).activity.sendOtpButton.setEnabled(true);
                    return;
                }
                ExternalOtpActivity externalOtpActivity3 = ((OtpSendClickListener) obj).activity;
                Toast.makeText(externalOtpActivity3, externalOtpActivity3.getString(R.string.new_service_resend_code_msg), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                if (!serviceResponse.isError()) {
                    ((HistoryActivity) obj).loadTransactions(false);
                    return;
                }
                AppUtils.showCustomToastWithoutGravity((HistoryActivity) obj, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, (HistoryActivity) obj, serviceResponse.message));
                return;
            case 3:
                ((MainDialogClickListener) obj).activity.dismissProgress();
                if (!serviceResponse.isError()) {
                    EnrollInfo enrollInfo = EnrollInfo.findByUsername(((MainDialogClickListener) obj).activity.enrollUser);
                    // A stored enrollment whose deviceId equals "cred" and that has a non-empty
                    // token goes straight to login with that user and token, without the
                    // task-clearing flags used below.
                    if (enrollInfo != null && enrollInfo.deviceId.equals("cred")) {
                        String sessionToken = enrollInfo.token;
                        if (sessionToken != null && sessionToken.length() > 0) {
                            Oauth2WebActivity.clearCookies();
                            Intent intent = new Intent(((MainDialogClickListener) obj).activity.getApplicationContext(), LoginActivity.class);
                            intent.putExtra("registeredUser", enrollInfo.username);
                            intent.putExtra("sessionToken", enrollInfo.token);
                            ((MainDialogClickListener) this.target).activity.startActivity(intent);
                            ((MainDialogClickListener) this.target).activity.finish();
                            return;
                        }
                    }
                    // Otherwise login starts in a new, cleared task flagged as a logout; the
                    // session token is null when no enrollment was found.
                    Oauth2WebActivity.clearCookies();
                    Intent intent2 = new Intent(((MainDialogClickListener) obj).activity, LoginActivity.class);
                    intent2.putExtra("registeredUser", ((MainDialogClickListener) obj).activity.enrollUser);
                    intent2.putExtra("sessionToken", enrollInfo != null ? enrollInfo.token : null);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("isLogout", true);
                    ((MainDialogClickListener) this.target).activity.startActivity(intent2);
                    ((MainDialogClickListener) this.target).activity.finish();
                } else {
                    AppUtils.showCustomToast(((MainDialogClickListener) obj).activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, ((MainDialogClickListener) obj).activity, serviceResponse.message));
                }
                return;
            case 4:
                if (!serviceResponse.isError()) {
                    RegistrationActivity registrationActivity = ((RegistrationClickListener) obj).activity;
                    AppUtils.showCustomToast(registrationActivity, registrationActivity.getString(R.string.registration_confirm_title));
                    return;
                }
                RegistrationClickListener registrationClickListener = (RegistrationClickListener) obj;
                AppUtils.showCustomToast(registrationClickListener.activity, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, registrationClickListener.activity, serviceResponse.message));
                return;
            case 5:
                if (!serviceResponse.isError()) {
                    ((T4Token) ((UploadOathTokensActivity) obj).tokens.get(((UploadOathTokensActivity) obj).tokenIndex)).uploadVerifiedGoogleToken(true, new ResultDispatcher(this, 7));
                    return;
                }
                return;
            case 6:
                ((WizardActivity) obj).dismissProgress();
                if (serviceResponse.isError()) {
                    WizardActivity p = (WizardActivity) obj;
                    AppUtils.showCustomToastWithoutGravity(p, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, p, serviceResponse.message));
                } else {
                    WizardActivity p = (WizardActivity) obj;
                    p.startActivity(new Intent(p, HistoryActivity.class));
                }
                return;
            case 7:
                ((TokenAdapter) ((app.listeners.ScreenClickListener) obj).c).activity.dismissProgress();
                // Status 822 is handled like success and refreshes the token list; other errors
                // are logged and shown with error code -11001 and the activate-token message.
                if (!serviceResponse.isError() || serviceResponse.statusCode.equals(822)) {
                    ((TokenAdapter) ((app.listeners.ScreenClickListener) obj).c).activity.refreshTokenList();
                } else {
                    Log.e("v7.l", "Service token: activateToken error: " + serviceResponse.message + " : " + serviceResponse.message);
                    MainActivity p = ((TokenAdapter) ((app.listeners.ScreenClickListener) obj).c).activity;
                    AppUtils.showCustomToast(p, ErrorMessageHelper.getErrorMessage(-11001, p, p.getString(R.string.error_enrollment_activate_token)));
                }
                return;
            case 13:
                if (!serviceResponse.isError()) {
                    PushReplyRequest request = (PushReplyRequest) obj;
                    // The token is marked as not needing a backend share and saved before any OTP
                    // is generated.
                    T4Token token = T4Token.find((T4TokenId) request.tokenId);
                    token.setRequiredShareOnBackend(false);
                    token.save();
                    T4Otp otp = null;
                    String challenge = (String) request.challenge;
                    Object callback = request.callback;
                    // Without a challenge, only BASIC authentication can go on; any other type
                    // answers the callback with -103 and stops before submitting.
                    if (challenge == null) {
                        if (T4PushAuthentication.readAuthType((T4PushAuthentication) request.authentication) == T4PushAuthType.BASIC) {
                            otp = token.generateVerifiedOtp(true, request.credential);
                        } else {
                            ((ResponseCallback) callback).onResponseReceived(new ServiceResponse((Integer) (-103), "setResult error"));
                            return;
                        }
                    } else {
                        otp = token.generateVerifiedOtpChallenge(challenge, true, request.credential);
                    }
                    ((T4PushAuthentication) request.pushAuthentication).prepareSubmit(token, true, (JSONArray) request.items, request.response, otp, request.credential, (ResponseCallback) callback);
                    return;
                }
                // On error the response is logged and passed unchanged to the request's callback.
                Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "error: " + serviceResponse.message);
                ((ResponseCallback) ((PushReplyRequest) this.target).callback).onResponseReceived(serviceResponse);
                return;
            default:
                // Other kinds fetch the token seed with the PIN, protection, OTP provider,
                // wrong-PIN evidence and callback stored in target, whatever the response.
                DynamicAuthCallback dynamicAuthCallback = (DynamicAuthCallback) obj;
                dynamicAuthCallback.token.getSeedInternal(dynamicAuthCallback.pin, dynamicAuthCallback.protection, dynamicAuthCallback.otpProvider, dynamicAuthCallback.wrongPinEvidence, dynamicAuthCallback.callback);
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, is
        // thrown unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

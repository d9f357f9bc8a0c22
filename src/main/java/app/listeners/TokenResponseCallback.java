/*
 * One class implements five callback interfaces, and the constructor's kind, owner and payload
 * decide how each one behaves. onResponseReceived either answers an activation request and prunes
 * unfinished tokens (kind 5) or stores or removes a token's dynamic auth info. execute performs
 * Realm writes; onSuccess forwards a stored response; the OTP callbacks serve a
 * CertificateSyncTask owner; onResult picks a pending token for an enrollment. Owner and payload
 * types therefore depend on method and kind, and a mismatch fails at the casts.
 */
package app.listeners;

import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.PushAuthResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.ArrayList;
import java.util.Iterator;

import io.realm.RealmResults;
import io.realm.Realm;

import callbacks.OtpCallback;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.callback.ActivationRequest;
import app.measurement.CallbackTask;
import sync.CertificateSyncTask;
import app.ui.AppUtils;

public final class TokenResponseCallback implements OtpCallback, ResultCallback, Realm.Transaction.OnSuccess, Realm.Transaction, ResponseCallback {
    // Selects which callback behaviour this instance performs
    public final int kind;
    public final Object owner;
    public final Object payload;

    public TokenResponseCallback(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onSuccess() {
        ((PushAuthResponseHandler) this.owner).callback.onResponseReceived((ServiceResponse) this.payload);
    }

    @Override
    public final void execute(Realm realm) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 3:
                T4PushAuthentication.saveToRealm((T4PushAuthentication) obj, realm);
                return;
            default:
                ((RealmResults) obj).deleteAllFromRealm();
                return;
        }
    }

    @Override // callbacks.OtpCallback
    public final void onError(int i, String str) {
        AppUtils.showCustomToast((TokenBaseActivity) ((CertificateSyncTask) this.owner).activity, str);
    }

    @Override // callbacks.OtpCallback
    public final void onOtpGenerated(T4Otp t4Otp, String str) {
        Intent intent = new Intent((TokenBaseActivity) ((CertificateSyncTask) this.owner).activity, (Class<?>) OtpActivity.class);
        Object obj = this.owner;
        intent.putExtra("t4TokenId", (String) this.payload);
        intent.putExtra("generatedOtp", t4Otp);
        intent.putExtra("challenge", (String) ((CertificateSyncTask) obj).challenge);
        intent.putExtra("extraInfo", (String) ((CertificateSyncTask) obj).extraInfo);
        ((TokenBaseActivity) ((CertificateSyncTask) obj).activity).startActivity(intent);
    }

    @Override // callbacks.ResponseCallback
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        boolean isError = serviceResponse.isError();
        Object payload = this.payload;
        Object owner = this.owner;
        int kind = this.kind;
        switch (kind) {
            case 5:
                // Kind 5: an error with any status other than 822 hands an empty ServiceResponse
                // and the token to the activation request's ResultCallback and skips the cleanup,
                // while status 822 continues like success. Example: an error with status 500 leads
                // to onResult(new ServiceResponse(), token).
                if (isError && !serviceResponse.statusCode.equals(822)) {
                    ((ResultCallback) ((ActivationRequest) ((ResponseDispatcher) owner).target).callback)
                            .onResult(new ServiceResponse(), (T4Token) payload);
                    return;
                }
                // Drop tokens that never finished enrollment
                Iterator it = new ArrayList(T4Token.findAll()).iterator();
                while (it.hasNext()) {
                    T4Token t4Token = (T4Token) it.next();
                    if (t4Token.getStatus() == T4TokenStatus.TOKEN_NOT_INITIALIZED | (t4Token.getStatus() == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED)) {
                        T4Token.remove(t4Token.getTokenId());
                    }
                }
                ((ResultCallback) ((ActivationRequest) ((ResponseDispatcher) owner).target).callback)
                        .onResult(serviceResponse, (T4Token) payload);
                return;
            default:
                CallbackTask pushStoreAuthInfoCallbackWrapper = (CallbackTask) owner;
                // For the default kind the owner is a CallbackTask. An error
                // discards the token's dynamic auth info. Success stores the payload string with
                // the current time. The listener is told in both cases.
                if (isError) {
                    ((T4Token) pushStoreAuthInfoCallbackWrapper.owner).removeDynamicAuthInfos();
                } else {
                    T4Token.putDynamicAuthInfos((T4Token) pushStoreAuthInfoCallbackWrapper.owner, (String) payload, System.currentTimeMillis(), true);
                }
                ((ResponseCallback) pushStoreAuthInfoCallbackWrapper.listener).onResponseReceived(serviceResponse);
                return;
        }
    }

    @Override // callbacks.ResultCallback
    public final void onResult(ServiceResponse serviceResponse, Object obj) {
        T4Token t4Token;
        boolean isError = serviceResponse.isError();
        Object owner = this.owner;
        // Owner is the TokenBaseActivity from continueEnrollment and payload its EnrollInfo. A
        // failed pending-token fetch hides progress and returns home with the error text for the
        // status code.
        if (isError) {
            TokenBaseActivity tokenBaseActivity = (TokenBaseActivity) owner;
            tokenBaseActivity.dismissProgress();
            tokenBaseActivity.finishToHome(ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, (TokenBaseActivity) owner, serviceResponse.message));
            return;
        }
        ArrayList arrayList = (ArrayList) obj;
        Object payload = this.payload;
        TokenBaseActivity activity = (TokenBaseActivity) owner;
        // With a non-empty description, the pending token whose unique id equals it is chosen;
        // otherwise the first one is used. Example: description "abc" with ids ["x","abc"] gives
        // index 1, an empty description gives index 0, and an empty list gives null.
        if (((EnrollInfo) payload).description != null && ((EnrollInfo) payload).description.length() > 0) {
            int index = 0;
            while (true) {
                if (index >= arrayList.size()) {
                    t4Token = null;
                    break;
                } else if (((T4Token) arrayList.get(index)).getTokenId().getUniqueTokenId().equals(((EnrollInfo) payload).description)) {
                    t4Token = (T4Token) arrayList.get(index);
                    break;
                } else {
                    index++;
                }
            }
        } else {
            t4Token = arrayList.size() > 0 ? (T4Token) arrayList.get(0) : null;
        }
        // No matching token, or a non-zero result from save(), ends the flow at home with an
        // error; code 768 is used for the save failure.
        if (t4Token == null) {
            activity.dismissProgress();
            activity.finishToHome(activity.getString(R.string.new_service_not_found));
            return;
        } else if (t4Token.save() != 0) {
            activity.dismissProgress();
            activity.finishToHome(ErrorMessageHelper.getErrorMessage(768, (TokenBaseActivity) owner, null));
            return;
        } else {
            String serviceName = t4Token.getServiceName();
            String ctxNode = t4Token.getCtxNode();
            // After a successful save, the company service info is fetched, and
            // TokenResponseHandler kind 1 receives the reply for the saved token.
            T4Service.fetchCompanyServiceInfo(new TokenResponseHandler(this, 1, t4Token), serviceName, ctxNode);
            return;
        }
    }
}

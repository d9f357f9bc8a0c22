/*
 * Routes asynchronous results from service calls and Realm transactions to the right follow-up
 * step. The kind chosen at construction selects the branch in each of the four callback methods.
 * target and payload are untyped, and each branch casts them to the types it expects, so a
 * dispatcher must be built with the pair that matches its kind. Service responses drive enrollment
 * review, OTP display, token activation, token creation and status syncing. Some branches chain
 * further work by passing this dispatcher into new callbacks or into an async Realm transaction.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import app.actions.ActionDispatcher;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.callback.ActivationRequest;
import app.remote.callbacks.CertificateCallback;
import app.remote.callbacks.T4ID;
import app.request.TaskRunner;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.activity.RegReviewActivity;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseDispatcher implements ResultCallback, ResponseCallback, Realm.Transaction.OnSuccess, Realm.Transaction {

    /**
     * Its type depends on kind: e.g. an activity for kinds 1 and 2, an ActivationRequest for 8, a
     * CertificateCallback for 3, or a label string for the default response branch.
     */
    public final Object target;
    public final Object payload;
    public final int kind;

    /**
     * The two constructors differ only in argument order: here the first object becomes target,
     * while the overload below makes the first object the payload.
     */
    public ResponseDispatcher(Object obj, int i, Object obj2) {
        kind = i;
        target = obj;
        payload = obj2;
    }

    public ResponseDispatcher(Object obj, Object obj2, int i) {
        kind = i;
        payload = obj;
        target = obj2;
    }

    @Override
    public final void onSuccess() {
        switch (kind) {
            // Kind 3 forwards the stored response to the certificate callback's inner callback
            // once the transaction succeeds.
            case 3 -> ((CertificateCallback) target).callback.onResponseReceived((ServiceResponse) payload);
            // Every other kind treats target as a TaskRunner and passes the payload response to
            // its primary callback.
            default -> ((ResponseCallback) ((TaskRunner) target).primary).onResponseReceived((ServiceResponse) payload);
        }
    }

    @Override
    public final void execute(Realm transaction) {
        switch (kind) {
            // Kind 4 passes the handler's state string and the payload bytes, Base64 encoded
            // without line breaks, to x8_2.h together with the open transaction.
            case 4 -> x8_2.h((String) ((TokenResponseHandler) target).state, Base64.encodeToString((byte[]) payload, Base64.NO_WRAP), transaction);
            // Every other kind calls c on the RConfig payload inside the transaction.
            default -> ((RConfig) payload).c();
        }
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            case 1 -> {
                // Cleared before anything else, so the pending flag is reset on both error and
                // success.
                TokenBaseActivity.progressPending = false;
                TokenBaseActivity activity = (TokenBaseActivity) target;
                activity.dismissProgress();
                T4CredentialProtection protection;
                if (response.isError()) {
                    activity.finishToHome(ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                } else {
                    String registrationXLST;
                    try {
                        JSONObject jSONObject = new JSONObject(response.body);
                        registrationXLST = jSONObject.getString("registrationXLST");
                        if (jSONObject.has("authMode")) {
                            // authMode is optional; without it PIN protection is assumed, and the
                            // resolved level is saved on the enrollment record before moving on.
                            protection = T4CredentialProtection.fromJSON(jSONObject.getInt("authMode"));
                        } else {
                            protection = T4CredentialProtection.PIN;
                        }
                        EnrollInfo enrollInfo = (EnrollInfo) payload;
                        enrollInfo.level = protection.toInt();
                        enrollInfo.save();
                    } catch (JSONException e) {
                        // A missing registrationXLST or malformed JSON ends the flow at home with
                        // the parser message, and the review screen is not opened.
                        activity.finishToHome(e.getLocalizedMessage());
                        return;
                    }
                    // The review screen receives registrationXLST and the protection, the
                    // protection in its integer form.
                    Intent regReviewIntent = new Intent(activity, RegReviewActivity.class);
                    regReviewIntent.putExtra("registrationXLST", registrationXLST);
                    regReviewIntent.putExtra("authMode", protection.toInt());
                    activity.startActivity(regReviewIntent);
                }
            }
            case 2 -> {
                // Status 822 is not reported even though it is an error, so that response proceeds
                // to OTP display like a success.
                if (response.isError() && !response.statusCode.equals(822)) {
                    TokenBaseActivity activity = (TokenBaseActivity) target;
                    AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                    return;
                }
                T4Token token = (T4Token) payload;
                // Biometric tokens have their dynamic auth data removed before the OTP is shown.
                if (token.getProtection() == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                    token.removeDynamicAuthInfos();
                }
                ((TokenBaseActivity) target).showOtp(token, null, null, null);
            }
            case 6 -> {
                // Errors go to the payload callback, except status -4102, which, like success,
                // starts the async Realm transaction whose callbacks are built around this
                // dispatcher.
                if (response.isError() && response.statusCode != -4102) {
                    ((ResponseCallback) payload).onResponseReceived(response);
                } else {
                    T4ID.getRealm()
                            .executeTransactionAsync(new ActionDispatcher(this, 22),
                            new ResponseCallbacks(this, 10),
                            new ResultDispatcher(this, 14));
                }
            }
            case 8 -> {
                if (response.isError()) {
                    // On failure the pending token is removed before the failure is reported with
                    // a null result.
                    T4Token.remove((T4TokenId) payload);
                    ((ResultCallback) ((ActivationRequest) target).callback).onResult(response, null);
                } else {
                    T4Token token = T4Token.find((T4TokenId) payload);
                    // A successful response whose token can no longer be found is reported as
                    // error -4002.
                    if (token == null)
                        ((ResultCallback) ((ActivationRequest) target).callback)
                                .onResult(new ServiceResponse(-4002, "Token not found for activation!"), null);
                    else {
                        ActivationRequest request = (ActivationRequest) target;
                        // Activation uses the PIN and activity carried by the request, and its
                        // outcome goes to a TokenResponseCallback holding this dispatcher and the
                        // token.
                        token.activate((String) request.pin, (Activity) request.activity, new TokenResponseCallback(this, 5, token));
                    }
                }
            }
            default -> {
                try {
                    if (response.isError()) {
                        ((ResultCallback) payload).onResult(response, null);
                    } else {
                        // Builds a token from the response body, applies the optional label held
                        // in target, and saves it; a save result of 0 counts as success.
                        T4Token token = new T4Token(new JSONObject(response.body));
                        String string = (String) target;
                        if (string != null) T4Token.setLabelOf(token, string);
                        if (token.save() == 0) {
                            // When both the context node and the service name are present, company
                            // service info is fetched first and the result arrives later through a
                            // TaskRunner of kind 13; otherwise the new token id is reported right
                            // away.
                            if (AppHelpers.isNotBlank(token.getCtxNode())
                                    && AppHelpers.isNotBlank(token.getServiceName())) {
                                String destinationName = token.getServiceName();
                                String destinationAddress = token.getCtxNode();
                                T4Service.fetchCompanyServiceInfo(new TaskRunner(this, token, response, 13), destinationName, destinationAddress);
                            } else {
                                ((ResultCallback) payload).onResult(response, token.getTokenId());
                            }
                        } else {
                            ((ResultCallback) payload).onResult(new ServiceResponse(768, "Local token save failed!"), null);
                        }
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    // JSON or argument errors while building the token are logged and reported as
                    // error -103 with a null result.
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token",
                            "initToken request error: " + e.getMessage(), e);
                    ((ResultCallback) payload)
                            .onResult(new ServiceResponse(-103, "initToken error"), null);
                }
            }
        }
    }

    @Override
    public final void onResult(ServiceResponse response, Object result) {
        switch (kind) {
            case 0 -> {
                ResultDispatcher dispatcher = (ResultDispatcher) target;
                ((TokenBaseActivity) dispatcher.target).dismissProgress();
                T4Token token = (T4Token) payload;
                // Status 17664 counts as success here, so enrollment details open for it too; the
                // progress dialog is dismissed in either case.
                if (response.isError() && (response.statusCode != 17664)) {
                    AppUtils.showCustomToastWithoutGravity((TokenBaseActivity) dispatcher.target,
                            ErrorMessageHelper.getErrorMessage(response.statusCode, (TokenBaseActivity) dispatcher.target, response.message));
                } else {
                    TokenBaseActivity.startEnrollDetails((TokenBaseActivity) dispatcher.target, token);
                }
            }
            default -> {
                // Starts as an empty list, so the callback gets an empty list rather than null
                // when no result arrives.
                ArrayList<T4Token> arrayList = new ArrayList<T4Token>();
                if (result != null) {
                    arrayList = (ArrayList<T4Token>) result;
                    if (arrayList.size() > 0) {
                        // Only the first returned token is read: its status and its enabledDevice
                        // app data are copied onto the payload token.
                        T4Token.setStatusOf((T4Token) payload, ((T4Token) arrayList.get(0)).getStatus());
                        T4Token.getAppDataMap((T4Token) payload).put("enabledDevice", ((T4Token) arrayList.get(0)).getAppData("enabledDevice"));
                    }
                }
                ((ResultCallback) target).onResult(response, arrayList);
            }
        }
    }
}

package app.listeners;

import io.realm.Realm;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;
import com.syvoto.time4eid.sdk.v2.database.RPushAuthentication;
import com.syvoto.time4eid.sdk.v2.database.RToken;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricAuthManager;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricCallbacks;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.SecurePinCertificateResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.measurement.CallbackTask;
import app.remote.callbacks.T4ID;
import app.request.TaskRunner;
import app.ui.AppUtils;

import io.realm.RealmQuery;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponseHandler implements ResultCallback, ResponseCallback, Realm.Transaction, android.widget.PopupMenu.OnMenuItemClickListener {
    /**
     * Fixed at construction. In every switch here, a value without its own case runs the default
     * branch.
     */
    public final int mode;
    /**
     * A mode-specific object, usually the downstream callback or the data being processed. It is
     * not final because parseOtpAuthUri stores the parsed URI here.
     */
    public Object payload;
    /**
     * A second mode-specific object, such as a callback, a captured response or the token-id
     * array. parseOtpAuthUri puts its error message here when parsing fails.
     */
    public Object state;

    /**
     * Keeps the biometric manager as payload and its callbacks as state under mode 3.
     */
    public TokenResponseHandler(BiometricAuthManager biometricAuthManager, BiometricCallbacks biometricCallbacks) {
        this.mode = 3;
        this.payload = biometricAuthManager;
        this.state = biometricCallbacks;
    }

    /**
     * Runs inside a Realm write transaction opened by the caller, so all deletes and saves made in
     * one call commit or roll back together.
     */
    @Override
    public final void execute(io.realm.Realm realm) {
        switch (this.mode) {
            case 5:
                {
                    // Mode 5 replaces the stored pending push authentications. Rows with status
                    // NEW or RETRY for the logged-in user are deleted first, then each entry of
                    // the payload list is saved. Entries the new list lacks therefore disappear,
                    // while rows with other statuses are kept.
                    RealmQuery query = realm.where(RPushAuthentication.class);
                    query.in("status", new Integer[]{T4PushAuthStatus.NEW.toInt(), T4PushAuthStatus.RETRY.toInt()});
                    String userId = ConfigStore.getUserLogged();
                    String loginType = ConfigStore.getConfig("loginType");
                    if (loginType != null) {
                        new Integer(loginType).intValue();
                    }
                    query.equalTo("userId", userId);
                    io.realm.RealmResults results = query.findAll();
                    // The size check only skips the delete call when nothing matched.
                    if (results.size() > 0) {
                        results.deleteAllFromRealm();
                    }
                    // payload must be an ArrayList of T4PushAuthentication; an empty list leaves
                    // the user with no pending entries after the delete.
                    for (T4PushAuthentication pushAuthentication : (ArrayList<T4PushAuthentication>) this.payload) {
                        T4PushAuthentication.saveToRealm(pushAuthentication, realm);
                    }
                    return;
                }
            case 6:
                ((RToken) this.payload).c();
                return;
            default:
                // Default mode: state must be a SecurePinCertificateResponseHandler and payload
                // the raw certificate bytes. The bytes are passed on as single-line Base64
                // (NO_WRAP adds no line breaks), together with that handler's certificateKey and
                // the open realm.
                x8_2.h(((SecurePinCertificateResponseHandler) this.state).certificateKey, Base64.encodeToString((byte[]) this.payload, Base64.NO_WRAP), realm);
                return;
        }
    }

    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        int mode = this.mode;
        int index = 0;
        switch (mode) {
            case 4:
                // Mode 4 handles a SecurePin certificate reply; payload is the ResultCallback to
                // notify, and every failure reports a null result. A server error, or a field that
                // is absent or JSON null, forwards the response itself. A blank body gives -103, a
                // certificate that decodes to null gives -51, and unparsable JSON gives -43.
                try {
                    if (serviceResponse.isError()) {
                        ((ResultCallback) this.payload).onResult(serviceResponse, null);
                    } else if (AppHelpers.isNotBlank(serviceResponse.body)) {
                        JSONObject responseObject = new JSONObject(serviceResponse.body);
                        if (!responseObject.isNull("securePinCertificate")) {
                            byte[] certificate = T4Crypto.decodeCertificate(responseObject.getString("securePinCertificate"), false);
                            if (certificate != null) {
                                // executeTransactionAsync takes the write transaction, then a
                                // success callback (the TaskRunner, given this handler, the
                                // response and the certificate), then an error callback. What
                                // happens after the write is up to those two callbacks, not this
                                // method.
                                T4ID.getRealm().executeTransactionAsync(new ResponseDispatcher(this, 4, certificate), new TaskRunner(this, serviceResponse, certificate, 6), new app.auth.flow.ResponseCallback(this, 19));
                            } else {
                                Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "Error malformed certificate");
                                ((ResultCallback) this.payload).onResult(new ServiceResponse(-51, "Error malformed certificate"), null);
                            }
                        } else {
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "No SecurePin Certificate");
                            ((ResultCallback) this.payload).onResult(serviceResponse, null);
                        }
                    } else {
                        ((ResultCallback) this.payload).onResult(new ServiceResponse(-103, "Missing 'securePinCertificate'"), null);
                    }
                } catch (JSONException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", e.getMessage(), e);
                    ((ResultCallback) this.payload).onResult(new ServiceResponse(-43, e.getMessage()), null);
                }
                return;
            case 8:
                // Mode 8 handles one of several parallel token requests that share the static
                // T4Token.pendingRequestCount. An error is only logged, and every reply still
                // counts down. Only the reply that brings the count to zero or below is forwarded
                // to the ResponseCallback in state. With 3 pending, the first two return early and
                // the third is forwarded, so an earlier error never reaches the caller.
                if (serviceResponse.isError()) {
                    HashMap unused = T4Token.dynamicAuthInfosByToken;
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", serviceResponse.message);
                }
                // The payload list is the lock, so every handler of one batch must share the same
                // list instance for the decrement to be atomic.
                synchronized (((List) this.payload)) {
                    int remaining = T4Token.pendingRequestCount - 1;
                    T4Token.pendingRequestCount = remaining;
                    if (remaining > 0) {
                        return;
                    }
                }
                ((ResponseCallback) this.state).onResponseReceived(serviceResponse);
                return;
            case 9:
                // Mode 9 completes a dynamic-auth request; state is a CallbackTask whose owner is
                // the T4Token and whose listener is a ResponseCallback. An error drops the token's
                // dynamic auth infos, while success stores the payload string with the current
                // time. The listener receives the response in both cases.
                if (serviceResponse.isError()) {
                    ((T4Token) ((CallbackTask) this.state).owner).removeDynamicAuthInfos();
                } else {
                    T4Token.putDynamicAuthInfos((T4Token) ((CallbackTask) this.state).owner, (String) this.payload, System.currentTimeMillis(), true);
                }
                ((ResponseCallback) ((CallbackTask) this.state).listener).onResponseReceived(serviceResponse);
                return;
            case 10:
                // Mode 10 applies a status refresh; payload is the ResultCallback and state is the
                // T4TokenId array the request was made for. Element i of the reply array belongs
                // to the token with id state[i]. The callback receives only the tokens whose
                // status was changed and saved successfully.
                if (serviceResponse.isError()) {
                    ((ResultCallback) this.payload).onResult(serviceResponse, null);
                } else {
                    try {
                        JSONArray statusArray = new JSONArray(serviceResponse.body);
                        ArrayList updatedTokens = new ArrayList();
                        for (; index < statusArray.length(); index++) {
                            // For example, a local TOKEN_ACTIVE token whose entry has a new status
                            // and a null enabledCid takes that status, is saved and is listed. The
                            // same entry with another installation's enabledCid sets
                            // TOKEN_MIGRATED instead.
                            JSONObject statusObject = statusArray.getJSONObject(index);
                            T4Token token = T4Token.find(((T4TokenId[]) this.state)[index]);
                            T4TokenStatus newStatus = T4TokenStatus.fromInt(statusObject.getInt("status"));
                            // A differing label is saved at once, even when the status handling
                            // below skips the token.
                            if (statusObject.has("label")) {
                                String label = statusObject.getString("label");
                                if (!(label == null || label.equals(T4Token.getLabelOf(token)))) {
                                    T4Token.setLabelOf(token, label);
                                    token.save();
                                }
                            }
                            // A server status that is null, TOKEN_NOT_INITIALIZED or
                            // TOKEN_ACTIVATION_REQUIRED never overwrites the local status.
                            if (!(newStatus == null || newStatus == T4TokenStatus.TOKEN_NOT_INITIALIZED || newStatus == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED)) {
                                T4TokenStatus currentStatus = T4Token.getStatusOf(token);
                                // A token still uninitialized locally that the server reports as
                                // not found is deleted and left out of the result. A locked token
                                // with wrong-PIN evidence stays locked even when the server
                                // reports it active. Every other combination goes on to be
                                // updated.
                                if (currentStatus == T4TokenStatus.TOKEN_NOT_INITIALIZED && newStatus == T4TokenStatus.TOKEN_NOT_FOUND) {
                                    T4Token.remove(token.getTokenId());
                                } else if (currentStatus != T4TokenStatus.TOKEN_LOCKED || !token.isHasWrongPinEvidence() || newStatus != T4TokenStatus.TOKEN_ACTIVE) {
                                    String enabledCid = statusObject.isNull("enabledCid") ? null : statusObject.getString("enabledCid");
                                    // If enabledCid fails the AppHelpers.isNotBlank check or equals this
                                    // installation's cid, the server status applies. Otherwise the
                                    // token becomes TOKEN_MIGRATED.
                                    if (!AppHelpers.isNotBlank(enabledCid) || enabledCid.equals(ConfigStore.getOrCreateCid())) {
                                        // When the status is unchanged, continue skips the save,
                                        // the result list and the enabledDevice copy. The migrated
                                        // branch has no such check and always saves.
                                        if (T4Token.getStatusOf(token) == newStatus) {
                                            continue;
                                        }
                                        T4Token.setStatusOf(token, newStatus);
                                    } else {
                                        T4Token.setStatusOf(token, T4TokenStatus.TOKEN_MIGRATED);
                                    }
                                    // enabledDevice is copied into the token's app data only when
                                    // it is not blank.
                                    String enabledDevice = statusObject.isNull("enabledDevice") ? null : statusObject.getString("enabledDevice");
                                    if (AppHelpers.isNotBlank(enabledDevice)) {
                                        T4Token.getAppDataMap(token).put("enabledDevice", enabledDevice);
                                    }
                                    // A return value of 0 from save() counts as success; any other
                                    // value is logged and the token is left out of the list.
                                    if (token.save() == 0) {
                                        updatedTokens.add(token);
                                    } else {
                                        Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "failed to update status for token " + token.getTokenId().getUniqueTokenId());
                                    }
                                }
                            }
                        }
                        ((ResultCallback) this.payload).onResult(serviceResponse, updatedTokens);
                    } catch (JSONException e) {
                        HashMap unused = T4Token.dynamicAuthInfosByToken;
                        // A JSONException, including a body that is not an array, ends the loop
                        // and reports -103 with a null result. Tokens saved in earlier iterations
                        // keep their changes.
                        Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "updateStatus response not an array", e);
                        ((ResultCallback) this.payload).onResult(new ServiceResponse(-103, "error while creating the request"), null);
                    }
                }
                return;
            // Mode 11 only relays the response unchanged to the ResponseCallback in payload.
            case 11:
                ((ResponseCallback) this.payload).onResponseReceived(serviceResponse);
                return;
            default:
                // Default mode, used after a QR certificate update: a failure is only logged. The
                // payload callback receives the ServiceResponse captured in state rather than this
                // reply, so the outcome of the update doesn't change what the caller sees.
                if (serviceResponse.isError()) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "Failed to update QR certificates: " + serviceResponse.message);
                }
                ((ResponseCallback) this.payload).onResponseReceived((ServiceResponse) this.state);
                return;
        }
    }

    /**
     * Mode 2, the card menu of a token (state: the TokenMenuListener, payload: the status the menu
     * was built for): edit fetches the token's status and opens the editor; on a token awaiting
     * activation the same item activates it, as a tap on the card does.
     */
    @Override
    public final boolean onMenuItemClick(android.view.MenuItem item) {
        app.tokens.TokenMenuListener menu = (app.tokens.TokenMenuListener) this.state;
        // Items other than edit return false, which leaves them unconsumed.
        if (item.getItemId() != R.id.action_edit) {
            return false;
        }
        // Enum constants are singletons, so comparing by identity against the status in payload is
        // enough.
        if (this.payload == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
            // A new listener is built for each click and invoked directly with the card view held
            // by the menu listener.
            new app.listeners.ScreenClickListener(menu.adapter, 3, menu.token).onClick(menu.v);
        } else {
            // Progress is shown before the asynchronous status refresh, whose reply goes to an
            // app.auth.flow.ResponseCallback in mode 15 that wraps this handler.
            menu.adapter.activity.showProgress();
            menu.token.updateStatus(new app.auth.flow.ResponseCallback(this, 15));
        }
        // Both remaining branches report the edit click as consumed.
        return true;
    }

    /**
     * Payload is always the T4Token. Mode 0 comes from EnrollResponseListener with that listener
     * as state. Other modes expect a TokenResponseCallback whose owner is a TokenBaseActivity and
     * whose payload is an EnrollInfo.
     */
    @Override
    public final void onResult(ServiceResponse serviceResponse, Object result) {
        switch (this.mode) {
            // Progress is dismissed first. Success or status code 17664 opens
            // EnrollDetailsActivity and leaves the owner open; any other error shows a toast and
            // finishes the owner.
            case 0:
                ((EnrollResponseListener) this.state).owner.dismissProgress();
                if (!serviceResponse.isError() || serviceResponse.statusCode.intValue() == 17664) {
                    // On 17664 a T4Service is built here from the token's service name and context
                    // node, app strings and a bundled logo, with protection type NONE.
                    if (serviceResponse.statusCode.intValue() == 17664) {
                        String serviceLabel = (String) ((T4Token) this.payload).getAppData("serviceLabel");
                        // An empty serviceLabel is passed to T4Service as null.
                        if (serviceLabel.length() == 0) {
                            serviceLabel = null;
                        }
                        new T4Service(((T4Token) this.payload).getServiceName(), ((T4Token) this.payload).getCtxNode(), ((EnrollResponseListener) this.state).owner.getString(R.string.gAuth_description), serviceLabel, "googleAuthenticator", T4ProtectionType.T4_PROTECTION_NONE, new T4Bitmap(BitmapFactory.decodeResource(((EnrollResponseListener) this.state).owner.getResources(), R.drawable.logo_google)));
                    }
                    ((EnrollResponseListener) this.state).owner.startActivity(new Intent(((EnrollResponseListener) this.state).owner, EnrollDetailsActivity.class));
                } else {
                    AppUtils.showCustomToastWithoutGravity(((EnrollResponseListener) this.state).owner, ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, ((EnrollResponseListener) this.state).owner, serviceResponse.message));
                    ((EnrollResponseListener) this.state).owner.finish();
                }
                return;
            // Any error other than 17664 leaves through finishToHome with the mapped message. The
            // branches that follow decide how enrollment continues.
            default:
                ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).dismissProgress();
                if (!serviceResponse.isError() || serviceResponse.statusCode.intValue() == 17664) {
                    if (serviceResponse.statusCode.intValue() == 17664) {
                        // On 17664 a T4Service is built here with an empty description, no label,
                        // the company name string and the company logo.
                        new T4Service(((T4Token) this.payload).getServiceName(), ((T4Token) this.payload).getCtxNode(), "", null, ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).getString(R.string.company_name), T4ProtectionType.T4_PROTECTION_NONE, new T4Bitmap(BitmapFactory.decodeResource(((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).getResources(), R.drawable.logo_company)));
                    }
                    // A disabled EnrollInfo stops here, before any bearer or PIN logic: details
                    // open with fromRegSchema set and the owner finishes.
                    if (!((EnrollInfo) ((TokenResponseCallback) this.state).payload).enabled) {
                        Intent intent = new Intent((TokenBaseActivity) ((TokenResponseCallback) this.state).owner, EnrollDetailsActivity.class);
                        intent.putExtra("fromRegSchema", true);
                        ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).startActivity(intent);
                        ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).finish();
                        return;
                    }
                    // A token borne by the app ends the flow with progress dismissed and the owner
                    // left open.
                    if (((T4Token) this.payload).getTokenBearer() != T4TokenBearer.APP) {
                        // For a bearer other than NONE with no address on the EnrollInfo, an OTP
                        // is pushed first and a ResultDispatcher in mode 6 handles the outcome.
                        if (((T4Token) this.payload).getTokenBearer() != T4TokenBearer.NONE && ((EnrollInfo) ((TokenResponseCallback) this.state).payload).address == null) {
                            ((T4Token) this.payload).pushOtp(null, new ResultDispatcher(this, 6));
                            return;
                        }
                        // Without a service, the protection falls back to NONE, which leads
                        // straight to fetchSeed.
                        T4ProtectionType protectionType = T4ProtectionType.T4_PROTECTION_NONE;
                        T4Service service = ((T4Token) this.payload).getService();
                        if (service != null) {
                            protectionType = service.protectionType;
                        }
                        // A protection type whose isPinProtection is true sends the user to
                        // EnrollInsertPinActivity and finishes the owner. Otherwise fetchSeed runs
                        // at once with the EnrollInfo address, and the other arguments are fixed
                        // as null, false and true.
                        if (protectionType.isPinProtection()) {
                            ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).startActivity(new Intent((TokenBaseActivity) ((TokenResponseCallback) this.state).owner, EnrollInsertPinActivity.class));
                            ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).finish();
                            return;
                        } else {
                            TokenResponseCallback tokenResponseCallback = (TokenResponseCallback) this.state;
                            ((TokenBaseActivity) tokenResponseCallback.owner).fetchSeed((T4Token) this.payload, ((EnrollInfo) tokenResponseCallback.payload).address, null, false, true);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    ((TokenBaseActivity) ((TokenResponseCallback) this.state).owner).finishToHome(ErrorMessageHelper.getErrorMessage(serviceResponse.statusCode, (TokenBaseActivity) ((TokenResponseCallback) this.state).owner, serviceResponse.message));
                    return;
                }
        }
    }

    /**
     * State-first argument order. It fills the same fields as the payload-first constructor below,
     * so the argument order must match the constructor actually called.
     */
    public TokenResponseHandler(Object state, int mode, Object payload) {
        this.mode = mode;
        this.state = state;
        this.payload = payload;
    }

    /**
     * Payload-first argument order for the same three values.
     */
    public TokenResponseHandler(Object payload, Object state, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.state = state;
    }

    // Parses an otpauth:// URI into token fields; on failure the error message is kept in state and null is returned.
    public final HashMap parseOtpAuthUri(String qrCode) {
        URI uri;
        String type;
        String labelIssuer;
        if (qrCode.startsWith("otpauth://")) {
            HashMap result = new HashMap();
            if (qrCode.startsWith("otpauth://")) {
                String path = qrCode.substring(10);
                result.put("ctxNode", T4ID.getSdkSession().ctxNode);
                try {
                    String[] parts = path.split("/");
                    if (parts.length == 1) {
                        type = "totp";
                    } else {
                        type = parts[0];
                    }
                    // Only totp and hotp are accepted, compared case-sensitively, so TOTP is
                    // rejected.
                    if (type.equals("totp") || type.equals("hotp")) {
                        result.put("type", type);
                        // Adding the prefix back to the last segment turns the label into the URI
                        // authority and the parameters into its query. Text the URI parser refuses
                        // ends in the URISyntaxException branch.
                        uri = new URI("otpauth://" + parts[parts.length - 1]);
                        // The parsed URI is kept in payload as a side effect.
                        this.payload = uri;
                        uri.toString();
                    } else {
                        String error = "TYPE not supported: ".concat(type);
                        this.state = error;
                        Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", error);
                        return null;
                    }
                } catch (URISyntaxException e) {
                    StringBuilder message = new StringBuilder("QRCodeResult is invalid: ");
                    message.append(e.getMessage());
                    this.state = message.toString();
                    Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", message.toString());
                    return null;
                }
                String authority = uri.getAuthority();
                if (authority != null) {
                    // Acme:alice splits into the issuer prefix Acme and the label alice, and
                    // accountId always keeps the full authority. Acme: with nothing after the
                    // colon splits into a single element and fails.
                    if (authority.contains(":")) {
                        String[] labelParts = authority.split(":");
                        if (labelParts.length < 2) {
                            this.state = "LABEL account name is missing";
                            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "LABEL account name is missing");
                            return null;
                        }
                        result.put("label", labelParts[1]);
                        labelIssuer = labelParts[0];
                    } else {
                        result.put("label", authority);
                        labelIssuer = null;
                    }
                    result.put("accountId", authority);
                    String query = uri.getQuery();
                    // The query must contain secret=. Defaults are filled in first and then
                    // overwritten by any parameters actually present.
                    if (query != null && query.contains("secret=")) {
                        // hotp requires counter= and sets period to null; totp sets counter to
                        // null and defaults period to 30 when it is absent.
                        if (type.equals("hotp")) {
                            if (query.contains("counter=")) {
                                result.put("period", null);
                            } else {
                                this.state = "COUNTER is missing for hotp TYPE";
                                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "COUNTER is missing for hotp TYPE");
                                return null;
                            }
                        } else {
                            result.put("counter", null);
                            if (!query.contains("period=")) {
                                result.put("period", "30");
                            }
                        }
                        // Without an issuer parameter, the issuer is the label prefix, or the
                        // app's unknown_service string when there is no prefix.
                        if (!query.contains("issuer=")) {
                            if (labelIssuer == null) {
                                Log.w("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "ISSUER is missing");
                                result.put("issuer", T4ID.getAppContext().getString(R.string.unknown_service));
                            } else {
                                result.put("issuer", labelIssuer);
                            }
                        }
                        // algorithm defaults to SHA1 and digits to 6.
                        if (!query.contains("algorithm=")) {
                            result.put("algorithm", "SHA1");
                        }
                        if (!query.contains("digits=")) {
                            result.put("digits", "6");
                        }
                        // Parameters are matched by prefix, except counter and period, which match
                        // anywhere in the parameter. Values are copied as they are, and a later
                        // duplicate overwrites an earlier one.
                        for (String param : query.split("&")) {
                            if (param.startsWith("secret=")) {
                                result.put("secret", AppHelpers.substringAfter(param, "secret="));
                            }
                            if (param.startsWith("issuer=")) {
                                String issuer = AppHelpers.substringAfter(param, "issuer=");
                                // If the query issuer differs from the label prefix, the label is
                                // replaced by that prefix: Acme:alice with issuer=Other yields
                                // label Acme and issuer Other.
                                if (!(labelIssuer == null || issuer.equals(labelIssuer))) {
                                    result.put("label", labelIssuer);
                                }
                                result.put("issuer", issuer);
                            }
                            if (param.startsWith("algorithm=")) {
                                result.put("algorithm", AppHelpers.substringAfter(param, "algorithm="));
                            }
                            if (param.startsWith("digits=")) {
                                result.put("digits", AppHelpers.substringAfter(param, "digits="));
                            }
                            if (param.contains("counter=")) {
                                result.put("counter", AppHelpers.substringAfter(param, "counter="));
                            }
                            if (param.contains("period=")) {
                                result.put("period", AppHelpers.substringAfter(param, "period="));
                            }
                        }
                        return result;
                    }
                    this.state = "Query is missing in URI or Query is missing SECRET parameter";
                    Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "Query is missing in URI or Query is missing SECRET parameter");
                    return null;
                }
                this.state = "AUTHORITY can not be null";
                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "AUTHORITY can not be null");
                return null;
            }
            this.state = "QRCodeResult is invalid: URI split from schema failure (otpauth://)";
            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "QRCodeResult is invalid: URI split from schema failure (otpauth://)");
            return null;
        }
        this.state = "QRCode is invalid: URI does not starts with \"otpauth://\"";
        Log.e("com.syvoto.time4eid.sdk.v2.utils.T4QRParser", "QRCode is invalid: URI does not starts with \"otpauth://\"");
        return null;
    }

    public TokenResponseHandler(int mode) {
        this.mode = mode;
        // Modes other than 14 start with both fields null.
        if (mode != 14) {
            this.payload = null;
            this.state = null;
            return;
        }
        // hex digit alphabet and its reverse lookup table (upper case letters map like lower case)
        this.payload = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        // Each of the 128 slots starts at -1, which marks bytes outside the alphabet.
        this.state = new byte[128];
        for (int index = 0; index < ((byte[]) this.state).length; index++) {
            ((byte[]) this.state)[index] = -1;
        }
        // The slot of each alphabet byte receives that byte's position, so a lookup of alphabet[i]
        // returns i.
        for (int index = 0; index < ((byte[]) this.payload).length; index++) {
            ((byte[]) this.state)[((byte[]) this.payload)[index]] = (byte) index;
        }
        byte[] table = (byte[]) this.state;
        table[65] = table[97];
        table[66] = table[98];
        table[67] = table[99];
        table[68] = table[100];
        table[69] = table[101];
        table[70] = table[102];
    }
}

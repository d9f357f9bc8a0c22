/*
 * Models one out-of-band push authentication transaction, built either from the service's JSON or
 * from a stored RPushAuthentication record, and written back through saveToRealm. An approval
 * normally goes through verifyAndSubmit, which hashes the content, wizard answers or digest with
 * SHA-256 and asks the chosen token to verify its protection. After that, prepareSubmit picks the
 * plain path or the Secure PIN path, which may first fetch a certificate, and sendOobResult posts
 * "setOOBResult". Denials, and approvals that already carry wizOtp or use NO_AUTH, skip the token
 * check and go straight to prepareSubmit. Status reads pass through refreshStatus, which marks an
 * open transaction whose expiryDate has passed as EXPIRED and stores that status. The static
 * finders query records scoped to the current user id and convert each one before the Realm is
 * closed.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RPushAuthentication;
import com.syvoto.time4eid.sdk.v2.database.RSecurePinCertificate;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.enums.T4PAFailureCode;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthOpType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenConfirm;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenSelect;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;
import com.syvoto.time4eid.sdk.v2.enums.T4RejectionReason;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

import batch.TransactionListRemover;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import certificate.SecurePinCertificateHandler;
import app.listeners.ResponseCallbacks;
import app.listeners.ResponseDispatcher;
import app.listeners.ResultDispatcher;
import app.listeners.TokenResponseHandler;
import app.network.T4Command;
import app.request.TaskRunner;
import app.tasks.TaskCallbacks;
import app.remote.callbacks.T4ID;
import app.remote.callbacks.TransactionDeleteCallback;
import transactions.TransactionRemover;
import push.PushReplyRequest;

import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.l0_2;
import io.realm.n_2;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA256Digest;

/**
 * Java serialization writes every non-transient field, wizPin and wizOtp included. The credential
 * list and the selected credential are transient, so readObject rebuilds only the list, from
 * jsonCredentials.
 */
public class T4PushAuthentication implements Serializable {

    /**
     * The JSON constructor rejects a blank value. Together with userId it is the key saveToRealm
     * matches on, and it is the "id" sent by the status and fetch requests.
     */
    private String transactionId = null;
    private String otpId = null;
    private String otpProvider = null;
    private String uniqueTokenIdentifier = null;
    private String title = null;
    private String sender = null;
    private String contentType = null;
    private String content = null;
    private String xmlStyleSheet = null;
    private String digest = null;
    private String param = null;
    /**
     * Header time, used by the finders as the first sort key in descending order, so newer entries
     * come first.
     */
    private Long time = null;
    /**
     * Read through getStatus, which may first switch this to EXPIRED. readStatus returns the raw
     * field without that check.
     */
    private T4PushAuthStatus status;
    private Boolean hideHeader = null;
    /**
     * Counted in seconds, because refreshStatus multiplies it by 1000 before comparing it with
     * currentTimeMillis. Null means no expiry; saveToRealm stores null as 0, and the record
     * constructor turns 0 back into null.
     */
    private Long expiryDate = null;
    private T4PushAuthType authType = null;
    private T4PushAuthOpType opType = null;
    private T4PushAuthTokenType tokenType = null;
    private Boolean base64 = null;
    /**
     * Raw JSON text of the pushSignatureDocuments object. documents and docAuth are derived from
     * it by parseDocuments, and only this text is persisted.
     */
    private String pushSignatureInfo = null;
    /**
     * When non-null, sendOobResult sends it as "docSignatureResult".
     */
    private String pushSignatureResponse = null;
    private T4PushSignatureDocAuth docAuth = null;
    private T4PushSignatureDocument[] documents = null;
    private String service = null;
    private T4PushAuthTokenSelect tokenSelect = null;
    private T4CredentialProtection credAuthMode = null;
    private T4PushAuthTokenConfirm selectConfirm = null;
    private String ctxNode = null;
    /**
     * JSON text of the credentialDetails array. It is the serialized and stored source from which
     * the transient credentials list is rebuilt.
     */
    private String jsonCredentials = null;
    public transient ArrayList<CredentialInfo> credentials = null;
    public transient CredentialInfo selectedCredential = null;

    /**
     * A non-blank value on an approval selects the Secure PIN path in prepareSubmit. On the plain
     * path it is sent as "pin" only when credAuthMode is PIN.
     */
    private String wizPin = null;
    /**
     * A non-blank value makes verifyAndSubmit skip the digest and token check. The Secure PIN path
     * fills it from the OTP it receives, so later submissions of this object reuse that value.
     */
    private String wizOtp = null;
    /**
     * Set to 0 at the start of each verifyAndSubmit. Other code reaches it only through the static
     * read and write accessors.
     */
    private int retryDownload = 0;

    /**
     * Defaults to None. A non-None value parsed together with a NEW status turns the status into
     * RETRY.
     */
    private T4PAFailureCode failureCode;
    private String failureMessage;

    // Rejection reason
    private T4RejectionReason rejectionReasonCode;
    /**
     * Parsing with a header sets this to an empty string; without a header it stays null.
     * sendOobResult sends it as "rejectedComment" only for denials, and only when it is non-empty.
     */
    private String rejectionReason;

    /**
     * Taken from the session when the object is parsed. It scopes the finders and is half of the
     * key saveToRealm matches on.
     */
    private String userId = null;

    /**
     * Leaves every other field null, including authType, tokenType, tokenSelect and
     * rejectionReasonCode. saveToRealm calls toInt on these, so they must be set before this
     * object is saved.
     */
    public T4PushAuthentication() {
        this.status = T4PushAuthStatus.NEW;
        this.failureCode = T4PAFailureCode.None;
        this.failureMessage = null;
    }

    /**
     * Parses one transaction from the service. Optional keys fall back to defaults, a blank
     * transactionId throws, and every JSONException is rethrown as IllegalArgumentException.
     */
    public T4PushAuthentication(JSONObject params) throws IllegalArgumentException {
        try {
            this.jsonCredentials = null;
            this.credentials = null;
            this.selectedCredential = null;

            // isNull is true both for an absent key and for an explicit JSON null. That makes
            // either form yield null here, and then the blank check throws.
            String transactionId = !params.isNull("transactionId") ? params.getString("transactionId") : null;
            if (AppHelpers.isBlank(transactionId)) {
                Log.e(T4PushAuthentication.class.getCanonicalName(), "Transaction ID is missing");
                throw new IllegalArgumentException("Transaction ID is missing");
            }

            String otpProvider = !params.isNull("otpProvider") ? params.getString("otpProvider") : null;
            String otpId = !params.isNull("otpId") ? params.getString("otpId") : null;

            String uniqueTokenId = !params.isNull("uniqueTokenId") ? params.getString("uniqueTokenId") : null;
            String service = !params.isNull("service") ? params.getString("service") : null;

            // The current user at parse time owns the transaction. A later change of session does
            // not update this field.
            this.userId = UserSession.getCurrentUserId();
            this.transactionId = transactionId;
            this.otpProvider = otpProvider;
            this.otpId = otpId;

            this.uniqueTokenIdentifier = uniqueTokenId;
            this.service = service;

            JSONObject header = null;
            if(!params.isNull("header"))
                header = params.getJSONObject("header");

            // The protection mode is parsed here. Without a header, it is still assigned below
            // together with the other header defaults.
            T4CredentialProtection credentialProtection = T4CredentialProtection.PIN;
            // Read from the top-level params, not from the header, and it defaults to PIN. Later,
            // setSelectedCredential replaces it with the chosen credential's protection.
            if(!params.isNull("credAuthMode"))
                credentialProtection = T4CredentialProtection.fromJSON(params.getInt("credAuthMode"));

            if (header != null) {
                String title = !header.isNull("title") ? header.getString("title") : null;
                String sender = !header.isNull("sender") ? header.getString("sender") : null;
                // Missing header keys get defaults: ALWAYS for tokenSelect and selectConfirm,
                // false for hide, NONE for the rejection code, and null for time.
                T4PushAuthTokenSelect tokenSelect = T4PushAuthTokenSelect.ALWAYS;
                if (!header.isNull("tokenSelect"))
                    tokenSelect = T4PushAuthTokenSelect.fromInt(header.getInt("tokenSelect"));
                T4PushAuthTokenConfirm tokenConfirm = T4PushAuthTokenConfirm.ALWAYS;
                if (!header.isNull("selectConfirm"))
                    tokenConfirm = T4PushAuthTokenConfirm.fromInt(header.getInt("selectConfirm"));
                Long time = null;
                if (!header.isNull("time"))
                    time = header.getLong("time");
                Boolean hideHeader = false;
                if (!header.isNull("hide"))
                    hideHeader = header.getBoolean("hide");
                if (!header.isNull("selectRejected"))
                    this.rejectionReasonCode = T4RejectionReason.fromInt(header.getInt("selectRejected"));
                else
                    this.rejectionReasonCode = T4RejectionReason.NONE;
                this.rejectionReason = "";

                this.title = title;
                this.sender = sender;
                this.tokenSelect = tokenSelect;
                this.credAuthMode = credentialProtection;
                this.selectConfirm = tokenConfirm;
                this.time = time;
                this.hideHeader = hideHeader;
            } else {
                this.tokenSelect = T4PushAuthTokenSelect.ALWAYS;
                this.credAuthMode = credentialProtection;
                this.selectConfirm = T4PushAuthTokenConfirm.ALWAYS;
                this.rejectionReasonCode = T4RejectionReason.NONE;
            }

            JSONObject data = null;
            if(!params.isNull("data"))
                data = params.getJSONObject("data");

            // Without a data object, the content fields and base64 stay null. base64 becomes false
            // only when data is present but lacks the key.
            if (data != null) {
                String contentType = !data.isNull("contentType") ? data.getString("contentType") : null;
                String content = !data.isNull("content") ? data.getString("content") : null;
                String xmlStyleSheet = !data.isNull("xmlStyleSheet") ? data.getString("xmlStyleSheet") : null;
                String digest = !data.isNull("digest") ? data.getString("digest") : null;
                Boolean base64 = !data.isNull("base64") ? data.getBoolean("base64") : false;

                this.contentType = contentType;
                this.content = content;
                this.xmlStyleSheet = xmlStyleSheet;
                this.digest = digest;
                this.base64 = base64;
            }

            // The status code is mapped through fromResponseStatus, the service's numbering. The
            // record constructor uses fromInt on the stored value.
            if (!params.isNull("status"))
                this.status = T4PushAuthStatus.fromResponseStatus(params.getInt("status"));
            else
                this.status = T4PushAuthStatus.NEW;

            if (!params.isNull("trxErrorCode"))
                this.failureCode = T4PAFailureCode.fromInt(params.getInt("trxErrorCode"));
            else
                this.failureCode = T4PAFailureCode.None;

            // For example, no "status" key but a non-None trxErrorCode gives NEW, which becomes
            // RETRY here. An explicit status other than NEW is kept as sent.
            if (this.failureCode != T4PAFailureCode.None && this.status == T4PushAuthStatus.NEW)
                this.status = T4PushAuthStatus.RETRY;

            if (!params.isNull("trxErrorMessage"))
                this.failureMessage = params.getString("trxErrorMessage");
            else
                this.failureMessage = null;

            // Only an object is accepted here; getJSONObject throws for any other type, and the
            // constructor then fails. parseDocuments fills documents and docAuth from the same
            // text.
            if (!params.isNull("pushSignatureDocuments")) {
                JSONObject obj = params.getJSONObject("pushSignatureDocuments");
                String pushSignatureDocuments = obj != null ? obj.toString() : null;
                this.pushSignatureInfo = pushSignatureDocuments;
                this.pushSignatureResponse = null;
                this.parseDocuments(pushSignatureDocuments);
            }

            String param = null;
            // "param" may arrive as a JSON array or as a string holding one. An empty array in
            // either form leaves param null, and any other type also leaves it null.
            if (!params.isNull("param")) {
                Object objParam = params.get("param");
                if (objParam instanceof String) {
                    param = params.getString("param");
                    // A string that does not parse as a JSON array throws JSONException here,
                    // which makes the whole constructor fail.
                    JSONArray jsonParam = new JSONArray(param);
                    if (jsonParam.length() == 0)
                        param = null;
                } else if (objParam instanceof JSONArray) {
                    JSONArray jsonParam = params.getJSONArray("param");
                    if (jsonParam.length() == 0)
                        param = null;
                    else
                        param = params.getJSONArray("param").toString();
                }
            }

            // Credential parse errors are only logged inside extractCredentials, so a malformed
            // credentials entry does not fail the constructor.
            if (param != null)
                this.extractCredentials(param);


            Long expiryDate = null;
            if (!params.isNull("expiryDate"))
                expiryDate = params.getLong("expiryDate");

            // Defaults when absent: COMPLETE_OCRA, INTERNAL and APP. COMPLETE_OCRA makes an
            // approval hash the content, or the digest, plus any wizard answers.
            T4PushAuthType authType = T4PushAuthType.COMPLETE_OCRA;
            if (!params.isNull("authType"))
                authType = T4PushAuthType.fromInt(params.getInt("authType"));

            T4PushAuthOpType opType = T4PushAuthOpType.INTERNAL;
            if (!params.isNull("opType"))
                opType = T4PushAuthOpType.fromInt(params.getInt("opType"));

            T4PushAuthTokenType tokenType = T4PushAuthTokenType.APP;
            if (!params.isNull("tokenType"))
                tokenType = T4PushAuthTokenType.fromInt(params.getInt("tokenType"));

            String ctxNode = null;
            if (!params.isNull("ctxNode"))
                ctxNode = params.getString("ctxNode");

            this.param = param;
            this.expiryDate = expiryDate;
            this.authType = authType;
            this.opType = opType;
            this.tokenType = tokenType;
            this.ctxNode = ctxNode;

        } catch (JSONException e) {
            Log.e(T4PushAuthentication.class.getCanonicalName(), e.getMessage(), e);
            // The new exception keeps the parse message but takes the JSONException's own cause,
            // which is often null, instead of the JSONException itself.
            throw new IllegalArgumentException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Requests the current transaction status from the backend service.
     * @param callback receives the service response
     */
    public void updateStatus(final ResponseCallback callback) {
        // The status before the request is captured and handed, with this object and the callback,
        // to the TaskRunner that handles the "getOOBStatus" reply.
        final T4PushAuthStatus oldStatus = this.status;
        JSONObject params = null;
        try {
            params = T4Command.buildSessionParams(true);
            params.put("id", transactionId);
        } catch (JSONException e) {// if we get a JSON exception, we return an error code
            // A failure to build the request parameters is reported as code -103 with the JSON
            // error text, and no request is sent.
            callback.onResponseReceived(new ServiceResponse(-103, e.getLocalizedMessage()));
            return;
        }
        T4Command.sendAsync(T4Command.endpointUrl, "getOOBStatus", params, null, new TaskRunner(this, callback, oldStatus, 8));
    }

    /**
     * These static accessors expose private fields to code outside the class. readStatus skips the
     * expiry check that getStatus runs.
     */
    public static String readTransactionId(final T4PushAuthentication pushAuth) {
        return pushAuth.transactionId;
    }

    public static int readRetryDownload(final T4PushAuthentication pushAuth) {
        return pushAuth.retryDownload;
    }

    public static void writeRetryDownload(final T4PushAuthentication pushAuth, final int value) {
        pushAuth.retryDownload = value;
    }

    public static T4PAFailureCode readFailureCode(final T4PushAuthentication pushAuth) {
        return pushAuth.failureCode;
    }

    public static void writeFailureCode(final T4PushAuthentication pushAuth, final T4PAFailureCode value) {
        pushAuth.failureCode = value;
    }

    public static void writeFailureMessage(final T4PushAuthentication pushAuth, final String value) {
        pushAuth.failureMessage = value;
    }

    public static T4PushAuthStatus readStatus(final T4PushAuthentication pushAuth) {
        return pushAuth.status;
    }

    public static void writeStatus(final T4PushAuthentication pushAuth, final T4PushAuthStatus value) {
        pushAuth.status = value;
    }

    public static T4PushAuthType readAuthType(final T4PushAuthentication pushAuth) {
        return pushAuth.authType;
    }


    public static String readCtxNode(final T4PushAuthentication pushAuth) {
        return pushAuth.ctxNode;
    }

    public static T4PushAuthTokenType readTokenType(final T4PushAuthentication pushAuth) {
        return pushAuth.tokenType;
    }

    /**
     * Only CANCELED, DENIED, ACCEPTED and EXPIRED count; NEW and RETRY do not. It reads the field
     * directly, so an overdue transaction still counts as open until something calls
     * refreshStatus.
     */
    public boolean isConclusiveStatus() {
        return status == T4PushAuthStatus.CANCELED ||
                status == T4PushAuthStatus.DENIED || status == T4PushAuthStatus.ACCEPTED ||
                status == T4PushAuthStatus.EXPIRED;
    }

    /**
     * Not a plain read: refreshStatus may change the status to EXPIRED and persist it first,
     * touching Realm on the calling thread.
     */
    public T4PushAuthStatus getStatus() {
        return refreshStatus();
    }

    /**
     * Unlike writeStatus, this also passes a save task to the realm, so the new status is
     * stored as well.
     */
    public void setStatus(T4PushAuthStatus status) {
        this.status = status;
        T4ID.getRealm().executeTransactionAsync(new TaskCallbacks(this, 11), null, null);
    }

    public T4PAFailureCode getFailureCode() {
        return failureCode;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public String getSender() {
        return sender;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getHideHeader() {
        return hideHeader;
    }

    public T4RejectionReason getRejectionReasonCode() {
        return rejectionReasonCode;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public String getParam() {
        return param;
    }

    public T4PushAuthType getAuthType() {
        return authType;
    }

    public T4PushAuthOpType getOpType() {
        return opType;
    }

    public T4PushAuthTokenType getTokenType() {
        return tokenType;
    }

    public String getDigest() {
        return digest;
    }

    public String getContent() {
        return content;
    }

    public String getXmlStyleSheet() {
        return xmlStyleSheet;
    }

    public String getContentType() {
        return contentType;
    }

    public Boolean getBase64() {
        return base64;
    }

    public String getPushSignatureInfo() {
        return pushSignatureInfo;
    }

    public String getPushSignatureResponse() {
        return pushSignatureResponse;
    }

    public T4PushSignatureDocAuth getDocAuth() {
        return docAuth;
    }

    public void setDocAuth(T4PushSignatureDocAuth docAuth) {
        this.docAuth = docAuth;
    }

    public T4PushSignatureDocument[] getDocuments() {
        return documents;
    }

    public void setDocuments(T4PushSignatureDocument[] documents) {
        this.documents = documents;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOtpId() {
        return otpId;
    }

    public void setOtpId(String otpId) {
        this.otpId = otpId;
    }

    public String getOtpProvider() {
        return otpProvider;
    }

    public void setOtpProvider(String otpProvider) {
        this.otpProvider = otpProvider;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUniqueTokenIdentifier() {
        return uniqueTokenIdentifier;
    }

    public void setUniqueTokenIdentifier(String uniqueTokenIdentifier) {
        this.uniqueTokenIdentifier = uniqueTokenIdentifier;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStyleSheet(String xmlStyleSheet) {
        this.xmlStyleSheet = xmlStyleSheet;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setBase64(Boolean base64) {
        this.base64 = base64;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setHideHeader(Boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    public void setAuthType(T4PushAuthType authType) {
        this.authType = authType;
    }

    public void setOpType(T4PushAuthOpType opType) {
        this.opType = opType;
    }

    public void setTokenType(T4PushAuthTokenType tokenType) {
        this.tokenType = tokenType;
    }

    public String getCtxNode() {
        return ctxNode;
    }

    public void setCtxNode(String ctxNode) {
        this.ctxNode = ctxNode;
    }

    /**
     * Returns the field itself, which stays null until credentials have been parsed or rebuilt by
     * readObject.
     */
    public List<CredentialInfo> getCredentials() {
        return credentials;
    }

    public void setPushSignatureInfo(String pushSignatureInfo) {
        this.pushSignatureInfo = pushSignatureInfo;
    }

    public void setPushSignatureResponse(String pushSignatureResponse) {
        this.pushSignatureResponse = pushSignatureResponse;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    public String getWizPin() {
        return wizPin;
    }

    public void setWizPin(String wizPin) {
        this.wizPin = wizPin;
    }

    public String getWizOtp() {
        return wizOtp;
    }

    public void setWizOtp(String wizOtp) {
        this.wizOtp = wizOtp;
    }

    public void setTokenSelect(T4PushAuthTokenSelect tokenSelect) {
        this.tokenSelect = tokenSelect;
    }

    public void setSelectConfirm(T4PushAuthTokenConfirm selectConfirm) {
        this.selectConfirm = selectConfirm;
    }

    public T4CredentialProtection getCredAuthMode() {
        return this.credAuthMode;
    }

    public T4PushAuthTokenSelect getTokenSelect() {
        return this.tokenSelect;
    }

    public T4PushAuthTokenConfirm getSelectConfirm() {
        return this.selectConfirm;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public CredentialInfo getSelectedCredential() {
        return selectedCredential;
    }

    public void setSelectedCredential(CredentialInfo selectedCredential) {
        this.selectedCredential = selectedCredential;
        // Also replaces credAuthMode with the credential's protection, which later decides whether
        // sendOobResult adds "pin". A null argument throws NullPointerException at this field
        // read.
        this.credAuthMode = selectedCredential.credentialProtection;
    }

    /**
     * Scans the array for the first element tagged "credentials" and takes its credentialDetails.
     * Later matching elements are ignored, and with no match both jsonCredentials and credentials
     * keep their values.
     */
    public final void extractCredentials(String param) {
        try {
            JSONArray array = new JSONArray(param);
            for (int i=0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // An element that is not a JSON object makes getJSONObject throw, which ends the
                // scan in the catch block below.
                if (object.has("tag"))
                    if (object.getString("tag").equals("credentials")) {
                        JSONArray arrayDetails = object.getJSONArray("credentialDetails");
                        if (arrayDetails == null)
                            return;
                        // The text is stored before loading, so serialization and saveToRealm keep
                        // the credentials even though the list itself is transient.
                        this.jsonCredentials = arrayDetails.toString();
                        this.loadCredentials(arrayDetails);
                        return;
                    }
            }
        } catch (JSONException e) {
            // Only jsonCredentials is cleared; the error is logged and not passed on, so the
            // constructor continues.
            this.jsonCredentials = null;
            Log.e(T4PushAuthentication.class.getCanonicalName(), "Error parsing credentials: " + e.getLocalizedMessage());
        }

    }

    /**
     * Replaces any earlier list. One CredentialInfo is built per array element, in array order.
     */
    public final void loadCredentials(JSONArray array) {
        try {
            this.credentials = new ArrayList<>(array.length());
            for (int i=0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                this.credentials.add(new CredentialInfo(object));
            }
        } catch (Throwable e) {
            // Any failure, including a checked JSONException, leaves as is through
            // rethrowUnchecked, so callers see it although this method declares no checked
            // exceptions.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Runs during Java deserialization. After the default fields are read, the transient
     * credentials list is rebuilt from the stored JSON text; selectedCredential is not restored
     * and stays null.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException, JSONException
    {
        in.defaultReadObject();
        if(this.jsonCredentials!=null)
            this.loadCredentials(new JSONArray(this.jsonCredentials));
    }

    /**
     * Verifies the token protection if needed and sends the result to the backend service.
     *
     * @param tokenId token used to approve the operation
     * @param pin token PIN, the cached PIN is used when null
     * @param result is true or false depending on if we accepted the operation or not
     * @param wizard wizard data
     * @param activity Activity
     * @param callback ResponseCallback
     */
    public void setResult(T4TokenId tokenId, String pin, final boolean result, final JSONArray wizard, Activity activity, final ResponseCallback callback) {
        // Same as the seven-argument form with shouldRealmWrite set to false.
        this.setResult(tokenId, pin, result, wizard, false, activity, callback);
    }



    /**
     * Forwards with itemDeleted false; deleteTransaction is the caller that sets it to true.
     */
    public void setResult(T4TokenId tokenId, String pin, final boolean result, final JSONArray wizard, boolean shouldRealmWrite, Activity activity, final ResponseCallback callback) {
        this.verifyAndSubmit(tokenId, pin, result, wizard, false, shouldRealmWrite, activity, callback);
    }

    /**
     * Either computes digestToSign and passes control to the token's protection check, or goes
     * straight to prepareSubmit without a token. Early failures are reported through the callback
     * with codes -103, -102 or -108.
     */
    public final void verifyAndSubmit(T4TokenId tokenId, String pin, final boolean result, JSONArray ja, boolean itemDeleted, boolean shouldRealmWrite, Activity otpActivity, final ResponseCallback callback) {
        // Reset on every submission attempt.
        this.retryDownload = 0;

        // Only approvals, and only when AppHelpers.isBlank(wizOtp) holds and authType is not NO_AUTH, go
        // through the digest and the token protection check. Every other case goes straight to
        // prepareSubmit with no token and no OTP.
        boolean needToGetOtp = result && AppHelpers.isBlank(this.wizOtp) && this.authType != T4PushAuthType.NO_AUTH;

        if (needToGetOtp) {
            String digestToSign = null;

            Boolean ditChkFlag = (digest != null);
            Boolean sltChkFlag = (xmlStyleSheet != null);

            // One slot per wizard answer, plus two for the content and the style sheet. For
            // example, 3 wizard answers give 5 slots, and slots that are not used stay null.
            int nBytesToSign = ja == null ? 0 : ja.length();
            nBytesToSign += 2;
            byte[][] arrayToSign = new byte[nBytesToSign][];
            int nBytesIdx = 0;

            try {
                switch (authType) {
                    case RESULT_OCRA:
                        // RESULT_OCRA hashes only the wizard answers and needs at least one. With
                        // no wizard array, or an empty one, it reports -103.
                        if (nBytesToSign > 2) {
                            for (nBytesIdx = 0; nBytesIdx < nBytesToSign - 2; nBytesIdx++) {
                                arrayToSign[nBytesIdx] = ja.getString(nBytesIdx).getBytes();
                            }
                        } else {
                            callback.onResponseReceived(new ServiceResponse(-103, "setResult error"));
                            return;
                        }
                        break;

                    case CONTENT_OCRA:
                        // CONTENT_OCRA uses a supplied digest as the value to sign and hashes
                        // nothing; otherwise it hashes the content and then the style sheet if
                        // there is one. Wizard answers are ignored.
                        if (ditChkFlag) {
                            digestToSign = this.digest;
                        } else {
                            arrayToSign[nBytesIdx] = content.getBytes();
                            nBytesIdx += 1;
                            if (sltChkFlag) {
                                arrayToSign[nBytesIdx] = xmlStyleSheet.getBytes();
                            }
                        }
                        break;

                    case COMPLETE_OCRA:
                        if (ditChkFlag) {
                            // With a digest and no wizard answers the digest is signed as given.
                            // With answers, the Base64-decoded digest bytes fill slot 0 and the
                            // answers fill slots 1 to n.
                            if (nBytesToSign == 2) {
                                digestToSign = this.digest;
                            } else {
                                arrayToSign[nBytesIdx] = Base64.decode(this.digest, Base64.NO_WRAP);
                                for (nBytesIdx = 1; nBytesIdx < nBytesToSign - 1; nBytesIdx++) {
                                    arrayToSign[nBytesIdx] = ja.getString(nBytesIdx - 1).getBytes();
                                }
                            }
                        } else {
                            // Without a digest the slots run content, then the style sheet if
                            // present, then the answers. For example, no style sheet and 2 answers
                            // give slots 0 to 2, and slot 3 stays null.
                            arrayToSign[nBytesIdx] = content.getBytes();
                            nBytesIdx += 1;
                            if (sltChkFlag) {
                                arrayToSign[nBytesIdx] = xmlStyleSheet.getBytes();
                                nBytesIdx += 1;
                            }
                            for (int i = 0; i < nBytesToSign - 2; i++) {
                                arrayToSign[nBytesIdx + i] = ja.getString(i).getBytes();
                            }
                        }
                        break;

                    // BASIC leaves digestToSign null, and the hashing step below skips BASIC, so
                    // the token check receives a null digest.
                    case BASIC:
                        // Nothing should be done
                        break;

                    default:
                        callback.onResponseReceived(new ServiceResponse(-103, "setResult error"));
                        return;
                }
            } catch (JSONException e) {
                // A wizard entry that cannot be read as a string is reported as -102.
                callback.onResponseReceived(new ServiceResponse(-102, e.getLocalizedMessage()));
                return;
            }

            // Strings are turned into bytes with the platform default charset, so the same text
            // must produce the same bytes on the side that checks this value.
            if ((digestToSign == null) && (authType != T4PushAuthType.BASIC)) {
                final SHA256Digest d256algo = new SHA256Digest();
                byte[] digest = new byte[d256algo.getDigestSize()];

                int i = 0;
                // Hashing stops at the first null slot. For example, with a digest and 2 answers
                // in 4 slots, slots 0 to 2 are hashed and slot 3 ends the loop.
                while (i < arrayToSign.length && arrayToSign[i] != null) {
                    d256algo.update(arrayToSign[i], 0, arrayToSign[i].length);
                    i++;
                }
                d256algo.doFinal(digest, 0);

                // The SHA-256 output is 32 bytes, which NO_WRAP Base64 encodes as a 44-character
                // string with no line breaks.
                digestToSign = Base64.encodeToString(digest, Base64.NO_WRAP);
            }

            // The token is needed only on this approval path; denials reach prepareSubmit with a
            // null tokenId.
            if (tokenId == null) {
                callback.onResponseReceived(new ServiceResponse(-103, "setResult error"));
                return;
            }

            T4Token token = T4Token.find(tokenId);
            if (token == null) {
                callback.onResponseReceived(new ServiceResponse(-108, "Token not found"));
                return;
            }

            // With no PIN given, the token's cached PIN is used, but only for numeric or
            // alphanumeric protection. Other protection types get the null PIN.
            if (pin == null &&
                    (token.getProtection() == T4ProtectionType.T4_PROTECTION_NUMERIC ||
                            token.getProtection() == T4ProtectionType.T4_PROTECTION_ALPHANUMERIC)) {
                pin = token.getCachedPin();
            }

            // Submission continues in TaskCallbacks (kind 13) once the token's protection check
            // ends. This method returns without sending anything itself.
            token.verifyProtection(pin, false, 0, otpActivity, new TaskCallbacks(new PushReplyRequest(this, callback, tokenId, digestToSign, this, shouldRealmWrite, ja, itemDeleted), 13));

         } else {
            // Denials, NO_AUTH, and approvals with wizOtp already set are submitted without a
            // token or an OTP object.
            this.prepareSubmit(null, result, ja, itemDeleted, null, shouldRealmWrite, callback);
        }
    }

    // Called from verifyAndSubmit or once the token protection has been verified
    public final void prepareSubmit(T4Token token, final boolean result, JSONArray wizard, boolean itemDeleted, T4Otp otp, boolean shouldSaveSetResultToRealm, final ResponseCallback callback) {
        // Stays null on the plain path, which tells sendOobResult to send no Secure PIN data.
        byte[] certBytes = null;

        // The Secure PIN path needs an approval, an authType other than NO_AUTH, and
        // AppHelpers.isNotBlank(wizPin) to hold. Denials always go through the plain path.
        boolean isSecurePin = result && (getAuthType() != T4PushAuthType.NO_AUTH && AppHelpers.isNotBlank(this.wizPin));

        if (isSecurePin) {
            // For APP tokens the token's own ctxNode takes priority, falling back to this
            // transaction's when there is no token. Other token types always use the transaction's
            // ctxNode.
            String ctx = this.tokenType == T4PushAuthTokenType.APP ? (token != null ? token.getCtxNode() : this.ctxNode) : this.ctxNode;
            io.realm.Realm realm = T4ID.getRealm();
            RealmQuery query = realm.where(RSecurePinCertificate.class);
            query.equalTo("ctxNode", ctx);
            // A certificate already cached for this ctxNode in Realm avoids a network fetch.
            RSecurePinCertificate certificate = (RSecurePinCertificate) query.findFirst();
            String certB64 = certificate != null ? certificate.readCertificate() : null;
            // The Realm is closed before any request is sent. The certificate text was copied into
            // certB64 first, so the closed Realm is no longer needed.
            T4ID.closeRealm(realm);

            if (AppHelpers.isNotBlank(certB64)) {
                certBytes = Base64.decode(certB64, Base64.NO_WRAP);
                // This branch is reached only when result is true, so true is passed directly.
                sendOobResult(token, true, wizard, itemDeleted, otp, certBytes, callback);
            } else {
                // Without a cached certificate one is fetched. The handler gets everything the
                // submission needs, so it can continue once the certificate arrives.
                fetchSecurePinCertificate(ctx, new SecurePinCertificateHandler(this, token, wizard, itemDeleted, otp, callback));
            }
        } else {
            // Denials, and approvals without a Secure PIN, send no certificate; the PIN and OTP,
            // if sent, go in plain fields.
            sendOobResult(token, result, wizard, itemDeleted, otp, null, callback);
        }
    }

    /**
     * Deletes one transaction of the current user. A transaction that still needs an answer is
     * first denied on the service with the deleted flag set; any other is only removed from Realm.
     */
    public static void deleteTransaction(final String trxId, final Activity activity, final ResponseCallback callback) {
        try {
            T4PushAuthentication pa = T4PushAuthentication.findByTransactionId(trxId);

            if (pa == null) {
                // A missing transaction is reported as -23, with a body holding the requested
                // transactionId so the caller can tell which delete failed.
                ServiceResponse response = new ServiceResponse(-23,"Transaction not found");
                JSONObject jsonDataObject = new JSONObject();
                jsonDataObject.put("transactionId",trxId);
                response.body=jsonDataObject.toString();
                callback.onResponseReceived(response);
            }
            else {
                    // getStatus runs the expiry check first, so an overdue open transaction
                    // becomes EXPIRED and takes the local-removal branch.
                    T4PushAuthStatus status = pa.getStatus();
                    if (status.requiresSubmit()) {
                        // The denial carries itemDeleted and shouldRealmWrite both set to true.
                        // ResponseDispatcher receives the original callback and the transaction id
                        // for the reply.
                        pa.verifyAndSubmit(null, null, false, null, true, true, activity, new ResponseDispatcher(callback,trxId,6));
                    } else {
                        final TransactionDeleteCallback realmCallback = new TransactionDeleteCallback(callback, trxId);
                        // The removal runs as an asynchronous Realm transaction, with separate
                        // handlers for success and error.
                        T4ID.getRealm().executeTransactionAsync(new TransactionRemover(trxId), new HalfKeyResponseHandler(0, callback), realmCallback);
                    }
                }
            } catch (JSONException e) {
                Log.e(T4PushAuthentication.class.getCanonicalName(), e.getMessage(), e);
            // Only a failure while building the not-found body reaches here, reported as -43.
            callback.onResponseReceived(new ServiceResponse(-43,e.getMessage()));
        }
    }

    public static void deleteTransaction(List<T4PushAuthentication> list, final ResponseCallback callback) {
        // Removes the given transactions in one asynchronous Realm transaction. The same kind of
        // callback handles both success and error, and nothing is sent to the service.
        T4ID.getRealm().executeTransactionAsync(new TransactionListRemover(list, 15), new TransactionListDeleteCallback(callback), new TransactionListDeleteCallback(callback));
    }

    /**
     * Retrieve all pending transactions from the service
     *
     * @param callback ResultCallback
     */
    public static void getPendingTransactions(final ResultCallback callback) {
        JSONObject params;
        try {
            params = T4Command.buildSessionParams(true);
        } catch (JSONException e) {
            callback.onResult(new ServiceResponse(-103, e.getLocalizedMessage()), null);
            return;
        }

        // Asks the service for the pending list with "pendingOOB". The list handler uses kind 1
        // here and kind 0 for the single fetch below.
        T4Command.sendAsync(T4Command.endpointUrl, "pendingOOB", params, null, new PushAuthListResponseHandler(callback, 1));
    }

    /**
     * Retrieve one transaction from the service
     *
     * @param transactionId the transaction Id
     * @param callback ResultCallback
     */
    public static void getTransaction(String transactionId, final ResultCallback callback) {
        JSONObject params;
        try {
            params = T4Command.buildSessionParams(true);
            params.put("id", transactionId);
            // A single transaction is fetched with "getOOB", keyed by its id. Request-building
            // errors are reported as -103 with a fixed message.
            T4Command.sendAsync(T4Command.endpointUrl, "getOOB", params, null, new PushAuthListResponseHandler(callback, 0));
        } catch (JSONException e) {
            Log.e(T4PushAuthentication.class.getCanonicalName(), "getTransaction request creation error: " + e.getMessage(), e);
            callback.onResult(new ServiceResponse(-103, "getTransaction error"), null);
        }
    }

    /**
     * Get the transactions with the given status from local Realm
     *
     * @return List: result of the query or null if there isn't a user logged in
     */
    public static ArrayList<T4PushAuthentication> findByStatus(T4PushAuthStatus status) {
        // Returns null with no user logged in, and an empty list when nothing matches, so callers
        // must tell these two apart.
        String userId = UserSession.getCurrentUserId();

        if (AppHelpers.isBlank(userId)) {
            return null;
        }

        ArrayList<T4PushAuthentication> result = new ArrayList<>();

        String fieldName[] = {"time"};
        Sort sort[] = {Sort.DESCENDING};

        io.realm.Realm realm = T4ID.getRealm();
        RealmQuery query = realm.where(RPushAuthentication.class);
        Integer statusValue = status.toInt();
        // Filter on the status value
        io.realm.Realm queryRealm = query.a;
        queryRealm.e();
        OsKeyPathMapping keyPathMapping = (OsKeyPathMapping) queryRealm.j.e;
        io.realm.x_2 statusFilter = new io.realm.x_2(statusValue == null ? new n_2() : new io.realm.f_2(statusValue));
        query.b.c(keyPathMapping, "status", statusFilter);
        query.equalTo("userId", userId);
        // Newest first by time.
        query.sort(fieldName, sort);
        RealmResults results = query.findAll();

        if (!results.isEmpty()) {
            for (int i = 0; i < results.size(); i++) {
                RPushAuthentication rResult = (RPushAuthentication) results.get(i);

                if (rResult != null) {
                    // Each record is copied into a plain object while the Realm is still open,
                    // because managed Realm objects cannot be read after the Realm closes.
                    T4PushAuthentication pushAuth = new T4PushAuthentication(rResult);
                    // Refresh the authentication status (expiry check)
                    pushAuth.refreshStatus();

                    result.add(pushAuth);
                }
            }
        }

        // Closed after the copies are made; the returned objects no longer depend on it.
        T4ID.closeRealm(realm);

        return result;
    }

    /**
     * Find a {@link T4PushAuthentication} by transactionId.
     *
     * @param trxId the transaction Id.
     * @return an instance of T4PushAuthentication, or null if not found.
     */
    public static T4PushAuthentication findByTransactionId(String trxId) {
        String userId = UserSession.getCurrentUserId();

        if (AppHelpers.isBlank(userId)) {
            return null;
        }

        io.realm.Realm realm = T4ID.getRealm();
        RealmQuery query = realm.where(RPushAuthentication.class);
        query.equalTo("transactionId", trxId);
        query.equalTo("userId", userId);
        RPushAuthentication found = (RPushAuthentication) query.findFirst();

        if (found == null) {
            T4ID.closeRealm(realm);
            return null;
        }

        T4PushAuthentication pushAuth = new T4PushAuthentication(found);
        // refresh authentication status (expiry check)
        pushAuth.refreshStatus();
        T4ID.closeRealm(realm);
        return pushAuth;
    }

    /**
     * PENDING returns NEW and RETRY records, COMPLETED the rest, and ALL both groups with the
     * pending ones first. Each group is sorted by time, then title, both descending. The result is
     * null when no user is logged in.
     */
    public static ArrayList<T4PushAuthentication> findByType(T4PushAuthSearchFilters searchType) {
        String userId = UserSession.getCurrentUserId();
        if (AppHelpers.isBlank(userId)) {
            return null;
        }

        ArrayList<T4PushAuthentication> result = new ArrayList<>();
        RealmResults pendingResults = null;
        RealmResults completedResults = null;

        String fieldName[] = {"time","title"};
        Sort sort[] = {Sort.DESCENDING,Sort.DESCENDING};

        io.realm.Realm realm = T4ID.getRealm();

        switch (searchType) {
            case PENDING:
                // The status filter runs on the stored value, before refreshStatus. An entry
                // returned under PENDING may therefore come back with a status that refreshStatus
                // has just changed.
                pendingResults = T4PushAuthentication.queryPending(userId, fieldName, sort,realm);
                break;
            case COMPLETED:
                completedResults = T4PushAuthentication.queryPendingSorted(userId,fieldName,sort,realm);
                break;

            case ALL:
                pendingResults = T4PushAuthentication.queryPending(userId, fieldName, sort,realm);
                completedResults = T4PushAuthentication.queryPendingSorted(userId,fieldName,sort,realm);
                break;

            default:
                // Any other filter value returns an empty list.
                return result;
        }

        boolean emptyPending = pendingResults == null || pendingResults.isEmpty();
        boolean emptyComplete = completedResults == null || completedResults.isEmpty();
        if (!(emptyPending && emptyComplete)) {
            if (!emptyPending) {
                for (int i = 0; i < pendingResults.size(); i++) {
                    RPushAuthentication rPushAuthentication = (RPushAuthentication) pendingResults.get(i);
                    T4PushAuthentication pushAuth = new T4PushAuthentication(rPushAuthentication);
                    // refresh authentication status (expiry check)
                    pushAuth.refreshStatus();
                    result.add(pushAuth);
                }
            }
            if (!emptyComplete) {
                // The completed results are walked with an iterator rather than by index. Each
                // record is converted and refreshed the same way as the pending ones.
                io.realm.internal.q_2 it = new io.realm.p_2(completedResults);
                while (it.hasNext()) {
                    RPushAuthentication authentication = (RPushAuthentication) it.next();
                    T4PushAuthentication pushAuth = new T4PushAuthentication(authentication);
                    // refresh authentication status (expiry check)
                    pushAuth.refreshStatus();
                    result.add(pushAuth);
                }
            }
        }
        T4ID.closeRealm(realm);
        return result;
    }

    /**
     * Matches the stored NEW and RETRY codes for one user, with the caller's sort. The returned
     * results belong to the given Realm and are valid only while it is open.
     */
    public static RealmResults queryPending(String userId, String[] fieldName, Sort[] sort,io.realm.Realm realm) {
        RealmQuery query = realm.where(RPushAuthentication.class);
        query.in("status", new Integer[]{T4PushAuthStatus.NEW.toInt(), T4PushAuthStatus.RETRY.toInt()});
        query.equalTo("userId", userId);
        query.sort(fieldName, sort);
        return query.findAll();
    }

    // Transactions whose status is neither NEW nor RETRY
    public static RealmResults queryPendingSorted(String userId, String[] fieldName, Sort[] sort,io.realm.Realm realm) {
        RealmQuery query = realm.where(RPushAuthentication.class);
        query.a.e();
        query.b.f();
        query.in("status", new Integer[]{T4PushAuthStatus.NEW.toInt(), T4PushAuthStatus.RETRY.toInt()});
        query.equalTo("userId", userId);
        query.sort(fieldName, sort);
        return query.findAll();
    }

    // Deletes the stored transaction with the given id
    public static void removeFromRealm(String transactionId, io.realm.Realm realm) {
        RealmQuery query = realm.where(RPushAuthentication.class);
        // Matches on transactionId alone, not userId. The first matching record of any user is the
        // one affected, and no match does nothing.
        query.equalTo("transactionId", transactionId);
        l0_2 obj = (RPushAuthentication) query.findFirst();

        if (obj != null) {
            obj.c();
        }
    }


    // Creates or updates the stored copy of the given authentication
    public static void saveToRealm(T4PushAuthentication authentication, io.realm.Realm realm) {
        // Creates a record, so it must run inside a Realm write transaction, as the async tasks
        // that call it provide.
        RealmQuery query = realm.where(RPushAuthentication.class);
        query.equalTo("transactionId", authentication.transactionId);
        query.equalTo("userId", authentication.userId);
        RPushAuthentication pushAuth = (RPushAuthentication) query.findFirst();
        // Upsert keyed by transactionId and userId: a new record gets both keys once, and every
        // later field is overwritten on each save.
        if (pushAuth == null) {
            pushAuth = (RPushAuthentication) realm.createObject(RPushAuthentication.class);
            pushAuth.setTransactionId(authentication.transactionId);
            pushAuth.setUserId(authentication.userId);
        }
        pushAuth.setStatus((long)authentication.status.toInt());
        pushAuth.setOtpId(authentication.otpId);
        pushAuth.setOtpProvider(authentication.otpProvider);
        pushAuth.setUniqueTokenIdentifier(authentication.uniqueTokenIdentifier);
        pushAuth.setTitle(authentication.title);
        pushAuth.setSender(authentication.sender);
        pushAuth.setContentType(authentication.contentType);
        pushAuth.setContent(authentication.content);
        pushAuth.setXmlStyleSheet(authentication.xmlStyleSheet);
        pushAuth.setDigest(authentication.digest);
        pushAuth.setParam(authentication.param);
        pushAuth.setService(authentication.service);
        pushAuth.setCtxNode(authentication.ctxNode);
        pushAuth.setTime(authentication.time);
        pushAuth.setHideHeader(authentication.hideHeader);
        // 0 marks "no expiry", and the record constructor maps it back to null.
        if (authentication.expiryDate != null)
            pushAuth.setExpiryDate(authentication.expiryDate);
        else
            pushAuth.setExpiryDate(0L);
        // Every enum field must be non-null here, since toInt is called on it; an instance from
        // the default constructor needs these set first.
        pushAuth.setAuthType((long)authentication.authType.toInt());
        pushAuth.setOpType((long)authentication.opType.toInt());
        pushAuth.setTokenType((long)authentication.tokenType.toInt());
        pushAuth.setBase64(authentication.base64);
        pushAuth.setPushSignatureInfo(authentication.pushSignatureInfo);
        pushAuth.setPushSignatureResponse(authentication.pushSignatureResponse);
        pushAuth.setTokenSelect((long)authentication.tokenSelect.toInt());
        pushAuth.setCredAuthMode((long)authentication.credAuthMode.toInt());
        pushAuth.setSelectConfirm((long)authentication.selectConfirm.toInt());
        // wizPin, wizOtp, retryDownload, documents, docAuth and the credential objects are not
        // stored. Only jsonCredentials and pushSignatureInfo keep the text they come from.
        pushAuth.setJsonCredentials(authentication.jsonCredentials);
        pushAuth.setFailureCode((long)authentication.failureCode.toInt());
        pushAuth.setFailureMessage(authentication.failureMessage);
        pushAuth.setRejectionReasonCode((long)authentication.rejectionReasonCode.toInt());
        pushAuth.setRejectionReason(authentication.rejectionReason);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable passes through unchanged. At
        // the call site T is inferred as a runtime type, so no checked exception needs declaring,
        // and the return type lets the caller write "throw".
        throw (T) thrown;
    }

    /**
     * Fills documents and docAuth from the pushSignatureDocuments JSON text, replacing both. The
     * JSON constructor calls it, and so does the record constructor for stored text.
     */
    public final void parseDocuments(String documents) {
        try {
            // Blank or null text clears both fields.
            if (AppHelpers.isBlank(documents)) {
                this.documents = null;
                this.docAuth = null;
                return;
            }

            JSONObject params = new JSONObject(documents);
            if (!params.isNull("documents")) {
                JSONArray arrayDocuments = params.getJSONArray("documents");
                // The array keeps one slot per JSON entry. Each document gets this object and its
                // index.
                this.documents = new T4PushSignatureDocument[arrayDocuments.length()];
                for (int i = 0; i < arrayDocuments.length(); i++) {
                    try {
                        JSONObject document = arrayDocuments.getJSONObject(i);
                        this.documents[i] = new T4PushSignatureDocument(document, this, i);
                    } catch (IllegalArgumentException e) {
                        // A document that fails to parse leaves its slot null, so later indexes
                        // still match the JSON order; readers of documents must allow for null
                        // slots.
                        continue;
                    }
                }
            } else
                this.documents = null;

            if (!params.isNull("docAuth")) {
                JSONObject docAuth = params.getJSONObject("docAuth");
                this.docAuth = new T4PushSignatureDocAuth(docAuth);
            } else
                this.docAuth = null;

        } catch (JSONException e) {
            // A JSON error is only logged, which can leave documents set while docAuth keeps its
            // earlier value.
            Log.e(T4PushAuthentication.class.getCanonicalName(), e.getMessage(), e);
        }
    }


    /**
     * Asks the service for the Secure PIN certificate of one ctxNode. The reply goes to a
     * TokenResponseHandler that also gets the ctxNode; request-building errors are reported as
     * -43.
     */
    public static void fetchSecurePinCertificate(String ctxNode, final ResultCallback callback) {
        JSONObject params = null;
        try {
            params = T4Command.buildSessionParams(false);
            params.put("ctxNode", ctxNode);
            T4Command.sendAsync(T4Command.endpointUrl, "getSecurePinCertificate", params, new String[0], new TokenResponseHandler(callback, ctxNode, 4));

        } catch (JSONException e) {
            Log.e(T4PushAuthentication.class.getCanonicalName(), e.getMessage(), e);
            callback.onResult(new ServiceResponse(-43, e.getMessage()), null);
        }
    }

    /**
     * Get tokens that are valid for signing
     *
     * @return List of T4Token that are valid for signing
     */
    public List<T4Token> getTokensAvailableForSign() {
        // tokenSelect ANY_TOKEN returns every token unfiltered. An explicit token identity gives
        // at most one token. Otherwise all tokens are returned, filtered when service or ctxNode
        // is set.
        List<T4Token> list = new ArrayList<>();
        if (tokenSelect == T4PushAuthTokenSelect.ANY_TOKEN)
            return T4Token.findAll();
        // Either a unique identifier or both otpId and otpProvider is enough to look up one token.
        // An unknown identity gives an empty list.
        if (uniqueTokenIdentifier != null || (otpId != null && otpProvider != null)) {
            T4Token token = T4Token.find(new T4TokenId(this.otpId, this.otpProvider,this.uniqueTokenIdentifier));
            if (token != null)
                list.add(token);
        } else {
            list = new ArrayList<>(T4Token.findAll());
            // ctxNode only switches the filter on; tokens are not compared by it. For example,
            // with service null and ctxNode set, every active token whose provider is not Google
            // is kept.
            if (service != null || ctxNode != null) {

                List<T4Token> finalList = new ArrayList<>();
                for (T4Token current : list) {
                    // A token is dropped when the service is set and its service name differs, or
                    // when its provider is Google, or when it is not active.
                    if ((service != null && !current.getServiceName().equals(service)) ||
                            ( current.getProviderType()==T4TokenProviderType.T4_PROVIDER_GOOGLE) ||
                            ( current.getStatus()!= T4TokenStatus.TOKEN_ACTIVE))
                        continue;
                    finalList.add(current);
                }
                list = finalList;
            }
        }

        return list;
    }

    /**
     * Builds and sends the "setOOBResult" request. On the Secure PIN path, cert holds the
     * certificate bytes, and the PIN and OTP are sent through T4Crypto.securePinParams instead of
     * plain fields.
     */
    public final void sendOobResult(T4Token token, boolean result, JSONArray wizard, boolean itemDeleted, T4Otp otpInfo, byte[] cert, final ResponseCallback callback) {
        JSONObject params;

        try {
            params = T4Command.buildSessionParams(true);
            params.put("transactionId", this.transactionId);
            params.put("approved", result);

            // Without anti-fraud data an empty object is sent, so the key is always present.
            if (otpInfo != null && AppHelpers.isNotBlank(otpInfo.getAntifraudData())) {
                params.put("antiFraudData", otpInfo.getAntifraudData());
            } else {
                params.put("antiFraudData", new JSONObject());
            }

            if (result) {
                if (cert != null) {
                    // Secure PIN: PIN and OTP are sent encrypted
                    byte[] secureKey = T4Crypto.newAesKey(1);
                    // Each submission generates a fresh key. If that fails, the call reports -102
                    // and sends nothing.
                    if (secureKey == null) {
                        callback.onResponseReceived(new ServiceResponse(-102, "Error creating encryption key for Secure PIN"));
                        return;
                    }
                    // The new key is wrapped with the certificate so that it can travel with the
                    // encrypted PIN and OTP.
                    byte[] encryptedKey = T4Crypto.wrapKey(cert, secureKey);
                    // When AppHelpers.isBlank(wizOtp) holds, the OTP is taken from otpInfo and kept in wizOtp,
                    // so later submissions of this object reuse it. Without one, the call ends
                    // with code 808.
                    if (AppHelpers.isBlank(this.wizOtp)) {
                        if (otpInfo == null || AppHelpers.isBlank(otpInfo.getOtpValue())) {
                            Log.e(T4PushAuthentication.class.getCanonicalName(), "setOOBResult error: OTP null or white space");
                            callback.onResponseReceived(new ServiceResponse(808, "setOOBResult error: OTP null or white space"));
                            return;
                        }
                        this.wizOtp = otpInfo.getOtpValue();
                    }
                    // securePinParams returns the parameters to send. A null result is reported as
                    // -103.
                    params = T4Crypto.securePinParams(params, this.wizPin, this.wizOtp, secureKey, encryptedKey);
                    if (params == null) {
                        callback.onResponseReceived(new ServiceResponse(-103, "error while creating the request"));
                        return;
                    }
                } else {
                    // On the plain path a PIN is added only for PIN protection, and wizPin may be
                    // null here.
                    if (this.credAuthMode == T4CredentialProtection.PIN) {
                        params.put("pin", this.wizPin);
                    }

                    // A stored wizOtp takes priority over the raw value from otpInfo.
                    if (AppHelpers.isBlank(this.wizOtp)) {
                        // With no otpInfo a null is put, and org.json's put removes the key for a
                        // null value, so no "otp" is sent.
                        params.put("otp", otpInfo != null ? otpInfo.getRawValue() : null);
                    } else {
                        params.put("otp", this.wizOtp);
                    }
                }
            }

            if (token != null) {
                // The token adds its own identification; a null result means the request could not
                // be built and is reported as -103.
                params = token.addTokenIdToParams(result, params);
                if (params == null) {

                    callback.onResponseReceived(new ServiceResponse(-103, "error while creating the request"));
                    return;
                }
            }

            if (cert != null) {

                // "securePinId" is the Base64 SHA-1 hash of the certificate's encoded form, 20
                // bytes that give 28 characters. A certificate that cannot be parsed ends in the
                // catch block below with -103.
                byte[] data_enc = T4Crypto.readCertificate(new ByteArrayInputStream(cert), false).getEncoded();

                final SHA1Digest algo = new SHA1Digest();

                byte[] digest = new byte[algo.getDigestSize()];
                algo.update(data_enc, 0, data_enc.length);
                algo.doFinal(digest, 0);

                //final "digest" will be base64encoded
                String b64 = Base64.encodeToString(digest, Base64.NO_WRAP);

                params.put("securePinId", b64);
            }

            // A null wizard is sent as an empty array, so "result" is always present.
            if (wizard == null) {
                params.put("result", new JSONArray());
            } else {
                params.put("result", wizard);
            }

            if (this.pushSignatureResponse != null)
                params.put("docSignatureResult", this.pushSignatureResponse);

            if (itemDeleted) {
                params.put("deleted", true);
            }

            // A rejection comment is sent only with a denial, and only when non-empty.
            if (!result && (this.rejectionReason != null) && (this.rejectionReason.length() > 0)) {
                params.put("rejectedComment", this.rejectionReason);
            }

            // "pin" appears in this key list only when credAuthMode is IMPLICIT; every other mode
            // uses the second list, which leaves out "pin".
            String keys[] = {"transactionId", "result", "otp", "pin", "approved", "antiFraudData", "deleted", "docSignatureResult", "rejectedComment"};
            if (this.credAuthMode != T4CredentialProtection.IMPLICIT)
                keys = new String[]{"transactionId", "result", "otp", "approved", "antiFraudData", "deleted", "docSignatureResult", "rejectedComment"};

            // The response handler gets every input of this call, together with this object.
            T4Command.sendAsync(T4Command.endpointUrl, "setOOBResult", params, keys, new PushAuthResponseHandler(this, token, wizard, itemDeleted, otpInfo, callback, result));

        } catch (JSONException | CertificateException e) {
            Log.e(T4PushAuthentication.class.getCanonicalName(), e.getMessage(), e);
            // JSON and certificate errors are both reported as -103 with the exception message.
            callback.onResponseReceived(new ServiceResponse(-103, e.getMessage()));
        }
    }

    /**
     * Returns the current status. Only a status that still requires a submit can change, and only
     * to EXPIRED when the expiry has passed; the change is stored.
     */
    public final T4PushAuthStatus refreshStatus() {
        // While the transaction still requires a submit, check for expiration
        T4PushAuthStatus oldStatus = status;
        // For example, expiryDate 50 means 50,000 ms since the epoch, and a clock at 50,000 ms
        // already gives 0, which counts as expired. A null expiryDate never expires.
        if (status.requiresSubmit() && expiryDate != null && expiryDate * 1000 - System.currentTimeMillis() <= 0) {
            if (status != T4PushAuthStatus.EXPIRED) {
                status = T4PushAuthStatus.EXPIRED;
                // Persist the expired status: asynchronously on the main thread, synchronously otherwise
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    T4ID.getRealm().executeTransactionAsync(new ResponseCallbacks(this, 9), null, null);
                } else {
                    // Off the main thread the default Realm instance is used, written
                    // synchronously and closed right after.
                    io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                    realm.executeTransaction(new ResultDispatcher(this, 12));
                    realm.close();
                }
                // The new EXPIRED status is returned right away, even while the asynchronous save
                // on the main thread is still pending.
                return status;
            }
        }
        return oldStatus;
    }

    /**
     * Copies a stored record into a plain object. Enum codes are mapped back through fromInt, and
     * wizPin, wizOtp, retryDownload and the credential objects start empty.
     */
    public T4PushAuthentication(RPushAuthentication authentication) {
        this.userId = authentication.getUserId();
        this.transactionId = authentication.getTransactionId();
        this.otpId = authentication.getOtpId();
        this.otpProvider = authentication.getOtpProvider();
        this.uniqueTokenIdentifier = authentication.getUniqueTokenIdentifier();

        this.title = authentication.getTitle();
        this.sender = authentication.getSender();
        this.contentType = authentication.getContentType();
        this.content = authentication.getContent();
        this.xmlStyleSheet = authentication.getXmlStyleSheet();
        this.digest = authentication.getDigest();
        this.param = authentication.getParam();
        this.time = authentication.getTime();
        this.status = T4PushAuthStatus.fromInt((int) authentication.getStatus());
        this.hideHeader = authentication.getHideHeader();
        long storedExpiryDate = authentication.getExpiryDate();
        // A stored 0 or a negative value means no expiry and leaves expiryDate null.
        if (storedExpiryDate > 0) this.expiryDate = storedExpiryDate;
        this.authType = T4PushAuthType.fromInt((int) authentication.getAuthType());
        this.opType = T4PushAuthOpType.fromInt((int) authentication.getOpType());
        this.tokenType = T4PushAuthTokenType.fromInt((int) authentication.getTokenType());
        this.base64 = authentication.getBase64();
        this.pushSignatureInfo = authentication.getPushSignatureInfo();
        this.pushSignatureResponse = authentication.getPushSignatureResponse();

        this.service = authentication.getService();
        this.tokenSelect = T4PushAuthTokenSelect.fromInt((int) authentication.getTokenSelect());
        this.credAuthMode = T4CredentialProtection.fromInt((int) authentication.getCredAuthMode());
        this.selectConfirm = T4PushAuthTokenConfirm.fromInt((int) authentication.getSelectConfirm());
        this.ctxNode = authentication.getCtxNode();
        // Only the JSON text is restored; the credentials list stays null until
        // extractCredentials, loadCredentials or readObject rebuilds it.
        this.jsonCredentials = authentication.getJsonCredentials();

        this.failureCode = T4PAFailureCode.fromInt((int) authentication.getFailureCode());
        this.failureMessage = authentication.getFailureMessage();

        this.rejectionReasonCode = T4RejectionReason.fromInt((int) authentication.getRejectionReasonCode());
        this.rejectionReason = authentication.getRejectionReason();

        // documents and docAuth are rebuilt from the stored text, since they are not stored
        // themselves.
        this.parseDocuments(this.pushSignatureInfo);
    }
}

/*
 * Holds one push authentication as a flat Realm row: text parts, numeric codes and flags. These
 * are read and written only through the plain getters and setters below, which add no checks or
 * conversions. Fields of type long default to 0 on a new object, while the boxed Long and Boolean
 * fields start as null.
 */
package com.syvoto.time4eid.sdk.v2.database;

import io.realm.RealmObject;

/**
 * Realm model of a push authentication transaction of a user. The enum values of
 * T4PushAuthentication are stored as their numbers; an expiryDate of 0 means none.
 */
public class RPushAuthentication extends RealmObject {
    public String userId;
    /**
     * No annotation marks a key or required field, so Realm accepts null here and several rows may
     * share one transactionId.
     */
    public String transactionId;
    public String otpId;
    public String otpProvider;
    public String uniqueTokenIdentifier;
    public String title;
    public String sender;
    public String contentType;
    public String content;
    public String xmlStyleSheet;
    public String digest;
    public String param;
    /**
     * Boxed, unlike the other numeric columns, so a row may have no time at all; code that unboxes
     * it must handle null.
     */
    public Long time;
    /**
     * Starts at 0 when never set, so a stored 0 cannot be told apart from a status nobody wrote.
     */
    public long status;
    /**
     * Null when never set; unboxing it in a condition then throws NullPointerException.
     */
    public Boolean hideHeader;
    public long expiryDate;
    public long authType;
    public long opType;
    public long tokenType;
    /**
     * Null when never set, like hideHeader; no default is given here.
     */
    public Boolean base64;
    /**
     * Info and response are separate columns; nothing in this class links one to the other or
     * checks that both are set.
     */
    public String pushSignatureInfo;
    public String pushSignatureResponse;
    public String service;
    public long tokenSelect;
    public long credAuthMode;
    public long selectConfirm;
    public String ctxNode;
    /**
     * Kept as plain text; any JSON parsing happens in the caller.
     */
    public String jsonCredentials;
    /**
     * The failure code and message are written independently, so a row may hold one without the
     * other; the same holds for the rejection pair below.
     */
    public long failureCode;
    public String failureMessage;
    public long rejectionReasonCode;
    public String rejectionReason;

    /**
     * Realm needs this public no-argument constructor. On an object managed by a Realm, every
     * setter below must run inside a write transaction.
     */
    public RPushAuthentication() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getUniqueTokenIdentifier() {
        return uniqueTokenIdentifier;
    }

    public void setUniqueTokenIdentifier(String uniqueTokenIdentifier) {
        this.uniqueTokenIdentifier = uniqueTokenIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXmlStyleSheet() {
        return xmlStyleSheet;
    }

    public void setXmlStyleSheet(String xmlStyleSheet) {
        this.xmlStyleSheet = xmlStyleSheet;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Returns the boxed value as stored, possibly null.
     */
    public Long getTime() {
        return time;
    }

    /**
     * Accepts null, which leaves the row without a time.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Returns null when the flag was never set, so unboxing the result needs a null check first.
     */
    public Boolean getHideHeader() {
        return hideHeader;
    }

    public void setHideHeader(Boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getAuthType() {
        return authType;
    }

    public void setAuthType(long authType) {
        this.authType = authType;
    }

    public long getOpType() {
        return opType;
    }

    public void setOpType(long opType) {
        this.opType = opType;
    }

    public long getTokenType() {
        return tokenType;
    }

    public void setTokenType(long tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Returns null when never set, so unboxing the result needs a null check first.
     */
    public Boolean getBase64() {
        return base64;
    }

    public void setBase64(Boolean base64) {
        this.base64 = base64;
    }

    public String getPushSignatureInfo() {
        return pushSignatureInfo;
    }

    public void setPushSignatureInfo(String pushSignatureInfo) {
        this.pushSignatureInfo = pushSignatureInfo;
    }

    public String getPushSignatureResponse() {
        return pushSignatureResponse;
    }

    public void setPushSignatureResponse(String pushSignatureResponse) {
        this.pushSignatureResponse = pushSignatureResponse;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public long getTokenSelect() {
        return tokenSelect;
    }

    public void setTokenSelect(long tokenSelect) {
        this.tokenSelect = tokenSelect;
    }

    public long getCredAuthMode() {
        return credAuthMode;
    }

    public void setCredAuthMode(long credAuthMode) {
        this.credAuthMode = credAuthMode;
    }

    public long getSelectConfirm() {
        return selectConfirm;
    }

    public void setSelectConfirm(long selectConfirm) {
        this.selectConfirm = selectConfirm;
    }

    public String getCtxNode() {
        return ctxNode;
    }

    public void setCtxNode(String ctxNode) {
        this.ctxNode = ctxNode;
    }

    public String getJsonCredentials() {
        return jsonCredentials;
    }

    /**
     * Stores the text as given; no JSON validity check is made.
     */
    public void setJsonCredentials(String jsonCredentials) {
        this.jsonCredentials = jsonCredentials;
    }

    public long getFailureCode() {
        return failureCode;
    }

    /**
     * Changes only the code; failureMessage keeps its previous value.
     */
    public void setFailureCode(long failureCode) {
        this.failureCode = failureCode;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public long getRejectionReasonCode() {
        return rejectionReasonCode;
    }

    /**
     * Changes only the code; rejectionReason keeps its previous value.
     */
    public void setRejectionReasonCode(long rejectionReasonCode) {
        this.rejectionReasonCode = rejectionReasonCode;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    /**
     * Changes only the text; rejectionReasonCode keeps its previous value.
     */
    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }
}

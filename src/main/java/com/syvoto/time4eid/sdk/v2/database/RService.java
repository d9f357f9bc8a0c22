/*
 * Models one service's display and security settings as a Realm row, with public fields that
 * callers fill through setters. Every other field can be read through a getter, but service,
 * ctxNode and serviceKey have setters only, so reading them needs the public fields.
 */
package com.syvoto.time4eid.sdk.v2.database;

import io.realm.RealmObject;

/**
 * Realm model of a service, stored under serviceKey (service and ctxNode joined by "|").
 */
public class RService extends RealmObject {
    public String service;
    public String ctxNode;
    /**
     * setService and setCtxNode do not recompute this key, so a caller that changes either one
     * must set serviceKey again to keep the joined value in step.
     */
    public String serviceKey;
    public String serviceLabel;
    public String description;
    public String companyUrl;
    public String domain;
    public String contentType;
    public String bgColor;
    public String hash;
    /**
     * An int left unset reads as 0, so a service saved without a minimum PIN length stores 0 here.
     */
    public int minPinLength;
    /**
     * Stored as a raw int code, so any int is accepted with no range check here.
     */
    public int protectionType;
    /**
     * Defaults to false, so biometric confirmation is off unless a caller sets it.
     */
    public boolean requireTouchId;
    /**
     * Null when the service has no icon; the getter then returns null as well.
     */
    public byte[] icon;

    /**
     * Realm needs a public no-argument constructor to create model objects when it reads rows, so
     * this must stay even if other constructors are added.
     */
    public RService() {
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setCtxNode(String ctxNode) {
        this.ctxNode = ctxNode;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getServiceLabel() {
        return serviceLabel;
    }

    public void setServiceLabel(String serviceLabel) {
        this.serviceLabel = serviceLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getMinPinLength() {
        return minPinLength;
    }

    public void setMinPinLength(int minPinLength) {
        this.minPinLength = minPinLength;
    }

    public int getProtectionType() {
        return protectionType;
    }

    public void setProtectionType(int protectionType) {
        this.protectionType = protectionType;
    }

    public boolean isRequireTouchId() {
        return requireTouchId;
    }

    public void setRequireTouchId(boolean requireTouchId) {
        this.requireTouchId = requireTouchId;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }
}

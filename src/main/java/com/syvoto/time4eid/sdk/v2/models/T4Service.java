/*
 * Models a service identified by a name and context node pair, stored in Realm as an RService
 * record under the key "name|ctxNode". The value and JSON constructors fill the fields and then
 * write them to the store through saveToRealm. The two-argument constructor reads an existing
 * record back instead, and throws IllegalArgumentException unless exactly one record matches; find
 * turns that exception into a null result. fetchCompanyServiceInfo sends an asynchronous request,
 * and its reply goes to a CompanyServiceInfoHandler built with the same name and node. equals and
 * hashCode use the same pair that keys the stored record.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import app.encoding.SerializationUtils;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.database.RService;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

import callbacks.ResultCallback;
import app.remote.callbacks.T4ID;
import app.network.T4Command;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

public final class T4Service {

    private static final String TAG = T4Service.class.getName();

    public T4ProtectionType protectionType;
    public int               minPinLength;
    public boolean           requireTouchId;

    public String serviceName;
    public String serviceLabel;
    public String description;
    public String companyUrl;
    public String ctxNode;

    public String domain;
    public String contentType;
    public String hash;
    public String bgColor;

    public T4Bitmap  icon;

    /**
     * A null service name or label falls back to the localized unknown-service string. The other
     * fields get fixed defaults: an empty company URL, PNG content type, a set background color,
     * minimum PIN length 5 and no touch requirement. The object is saved to the store before the
     * constructor returns.
     */
    public T4Service(String service, String ctxNode, String serviceDescr, String serviceLabel, String serviceDomain, T4ProtectionType protectionType, T4Bitmap icon) {
        if(service == null) {
            this.serviceName = T4ID.getAppContext().getResources().getString(R.string.unknown_service);
        }
        else {
            this.serviceName = service;
        }
        if(serviceLabel == null) {
            this.serviceLabel = T4ID.getAppContext().getResources().getString(R.string.unknown_service);
        }
        else {
            this.serviceLabel = serviceLabel;
        }
        this.ctxNode = ctxNode;
        this.description = serviceDescr;
        this.companyUrl = "";
        this.domain = serviceDomain;
        this.contentType = "image/x-png";
        this.bgColor = "#4EC2C9";
        this.hash = null;
        this.minPinLength = 5;
        this.protectionType = protectionType;
        this.icon = icon;
        this.requireTouchId = false;
        saveToRealm();
    }

    public static void fetchCompanyServiceInfo(final ResultCallback callback,final String serviceName,final String ctxNode) {

        /*
         * Creates and sends a getCompanyServiceInfo request
         *
         * Params:
         *         serviceName:        the service name
         *         ctxNode:            the ctx_node param
         *         callback:           the callback executed when the response has been processed
         */

        try {
            // If building the parameters throws a JSONException, no request is sent. The callback
            // is then called synchronously with status -103 and a null second argument.
            JSONObject params = T4Command.buildSessionParams(false);
            params.put("ctxNode", ctxNode);
            params.put("iconSize", "M");
            params.put("service", serviceName);

            T4Command.sendAsync(T4Command.serviceEndpoint, "getCompanyServiceInfo", params, null, new CompanyServiceInfoHandler(callback, ctxNode, serviceName));
        } catch (JSONException ex) {
            Log.e(TAG, "getCompanyServiceInfo request creation error: " + ex.getMessage(), ex);
            callback.onResult(new ServiceResponse(Integer.valueOf(-103),ex.getLocalizedMessage()), null);
        }
    }

    /**
     * Returns null instead of throwing when either argument fails the AppHelpers.isBlank check or no stored
     * record matches the key.
     */
    public static T4Service find(String serviceName, String ctxNode) {

        T4Service service = null;
        if(!AppHelpers.isBlank(serviceName) && !AppHelpers.isBlank(ctxNode))
            try {
                // This throws when zero records or more than one record match the key. The catch
                // logs the exception and returns null.
                service = new T4Service(serviceName, ctxNode);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                return service;
            }
        return service;
    }

    /**
     * The name and node are joined with a bar, so "mail" and "node1" give "mail|node1". The stored
     * serviceKey field and hashCode both use this string.
     */
    public final String getServiceKey() { return serviceName + "|" + ctxNode; }

    /**
     * Rebuilds a service from its stored record instead of creating a new one, so nothing is
     * written back here.
     */
    public T4Service(String serviceName, String ctxNode) {
        this.serviceName = serviceName;
        this.ctxNode = ctxNode;
        Realm realm = T4ID.getRealm();
        RealmResults results = realm.where(RService.class).equalTo("serviceKey", getServiceKey()).findAll();
        RService service;
        // A result is taken only when exactly one record matches. Both an empty result and
        // duplicate matches lead to the exception below.
        if (!results.isEmpty() && results.size() <= 1) {
            service = (RService) results.c.a();
        } else {
            service = null;
        }
        if (service == null) {
            String message = "Service " + serviceName + " does not exist!";
            Log.e(TAG, message);
            // The realm is closed before throwing so the failure path does not leave it open, just
            // as the success path closes it at the end.
            T4ID.closeRealm(realm);
            throw new IllegalArgumentException(message);
        } else {
            this.domain = service.getDomain();
            this.description = service.getDescription();
            // The icon is stored as serialized T4Bitmap bytes. A record with no icon bytes leaves
            // icon null.
            this.icon = service.getIcon() != null ?  (T4Bitmap) SerializationUtils.deserialize(service.getIcon()) : null;
            this.contentType = service.getContentType();
            this.hash = service.getHash();
            this.companyUrl = service.getCompanyUrl();
            this.serviceLabel = service.getServiceLabel();
            this.minPinLength = service.getMinPinLength();
            this.protectionType = T4ProtectionType.fromInt(service.getProtectionType());
            this.requireTouchId = service.isRequireTouchId();
            // The color is upper-cased on load, which matches how the JSON constructor normalizes
            // it.
            if(service.getBgColor() == null)
                this.bgColor = null;
            else
                this.bgColor = service.getBgColor().toUpperCase();
        }
        T4ID.closeRealm(realm);
    }
    /**
     * Works as an upsert. It updates the first record with this key, or creates one when none
     * exists, with all writes inside a single transaction.
     */
    public final void saveToRealm() {
        Realm realm = T4ID.getRealm();
        RService service = realm.where(RService.class).equalTo("serviceKey", getServiceKey()).findFirst();
        realm.e();
        realm.e.beginTransaction();
        if (service == null) {
            service = realm.createObject(RService.class);
        }
        service.setService(serviceName);
        service.setCtxNode(ctxNode);
        service.setServiceKey(getServiceKey());
        // Null strings are stored as empty strings, so a later load returns "" rather than null
        // for these fields.
        service.setDescription(description != null ? description : "");
        service.setServiceLabel(serviceLabel != null ? serviceLabel : "");
        service.setCompanyUrl(companyUrl != null ? companyUrl : "");
        service.setDomain(domain != null ? domain : "");
        service.setContentType(contentType != null ? contentType : "");
        service.setBgColor(bgColor != null ? bgColor : "");
        service.setHash(hash != null ? hash : "");
        service.setMinPinLength(minPinLength);
        // protectionType must be non-null here, because toInt is called on it directly.
        service.setProtectionType(protectionType.toInt());
        service.setRequireTouchId(requireTouchId);
        // The icon is written only when it holds a bitmap. Otherwise any icon bytes already stored
        // for this key are left unchanged.
        if(icon != null && icon.getBitmap() != null) {
            byte[] array = SerializationUtils.serialize(icon);
            service.setIcon(array);
        }
        realm.e();
        realm.e.commitTransaction();
        T4ID.closeRealm(realm);
    }
    public final void setIconFromBase64(String base64EncodedImage) {
        /*
         * sets the service icon from a base64 string
         */
        try {
            // Blank input is ignored. Invalid Base64 makes Base64.decode throw
            // IllegalArgumentException, which is logged, and the icon stays as it was.
            if(!AppHelpers.isBlank(base64EncodedImage)) {
                byte[] decodedString = Base64.decode(base64EncodedImage,Base64.DEFAULT);
                // An existing T4Bitmap is reused by replacing its bitmap, so other holders of the
                // same object see the new image.
                if(this.icon == null)
                    this.icon = new T4Bitmap(decodedString,0,decodedString.length);
                else
                    this.icon.bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service icon error: " + e.getMessage());
        }

    }
    public final void setIconFromBytes(byte[] bytes) {
        /*
         * sets the service icon from a byte buffer
         */
        if(bytes == null)
            return;

        // A null buffer returns early. Otherwise the icon is created or updated the same way as in
        // setIconFromBase64.
        try {
            if(this.icon == null)
                this.icon = new T4Bitmap(bytes,0,bytes.length);
            else
                this.icon.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service icon error: " + e.getMessage());
        }
    }

    /**
     * Each key that is missing or JSON null yields a null field. Parsing finishes before the
     * object is saved, so a failure anywhere leaves the store untouched.
     */
    public T4Service(JSONObject serviceAttributes, String serviceName, String ctxNode, byte[] serviceIcon) {
        try {
            this.serviceName = serviceName;
            this.ctxNode = ctxNode;
            this.domain = !serviceAttributes.isNull("domain") ? serviceAttributes.getString("domain") : null;
            this.description = !serviceAttributes.isNull("description") ? serviceAttributes.getString("description") : null;

            // Icon bytes passed in take precedence over the Base64 "icon" attribute, which is read
            // only when no bytes are given.
            if(serviceIcon == null){
                String base64EncodedImage = !serviceAttributes.isNull("icon") ? serviceAttributes.getString("icon") : null;
                setIconFromBase64(base64EncodedImage);
            }
            else
                setIconFromBytes(serviceIcon);

            this.bgColor =                 !serviceAttributes.isNull("bgColor"       ) ? serviceAttributes.getString("bgColor"       ).toUpperCase() : null ;
            this.contentType =             !serviceAttributes.isNull("contentType"   ) ? serviceAttributes.getString("contentType"   )               : null ;
            this.companyUrl =              !serviceAttributes.isNull("companyUrl"    ) ? serviceAttributes.getString("companyUrl"    )               : null ;
            this.hash =                    !serviceAttributes.isNull("hash"          ) ? serviceAttributes.getString("hash"          )               : null ;
            this.serviceLabel =            !serviceAttributes.isNull("serviceLabel"  ) ? serviceAttributes.getString("serviceLabel"  )               : null ;

            // Without an "attributes" object the defaults are no protection, minimum PIN length 4
            // and no touch requirement. These differ from the value constructor's PIN length of 5.
            if (serviceAttributes.isNull("attributes")) {
                this.protectionType = T4ProtectionType.T4_PROTECTION_NONE;
                this.minPinLength = 4;
                this.requireTouchId = false;
            }
            else {
                JSONObject tokenAttributes = serviceAttributes.getJSONObject("attributes");

                if(!tokenAttributes.isNull("TOKEN_PROTECTION")) {
                    T4ProtectionType protectionType = T4ProtectionType.fromInt(tokenAttributes.getInt("TOKEN_PROTECTION"));
                    // A code that T4ProtectionType.fromInt does not map, giving null, falls back
                    // to no protection.
                    if (protectionType != null) {
                        if (protectionType == T4ProtectionType.T4_PROTECTION_USERSELECT) {
                            // User-selected protection is rejected by raising a JSONException. The
                            // catch below rethrows it as IllegalArgumentException, so the service
                            // is never saved.
                            throw new JSONException("Protection Type T4_PROTECTION_USERSELECT not supported");
                        }
                        this.protectionType = protectionType;
                    } else {
                        this.protectionType = T4ProtectionType.T4_PROTECTION_NONE;
                    }
                }
                else
                    this.protectionType = T4ProtectionType.T4_PROTECTION_NONE;

                if(!tokenAttributes.isNull("MIN_PIN_LEN"))
                    this.minPinLength = tokenAttributes.getInt("MIN_PIN_LEN");
                else
                    this.minPinLength = 4;

                if(!tokenAttributes.isNull("REQUIRE_TOUCHID"))
                    this.requireTouchId = tokenAttributes.getInt("REQUIRE_TOUCHID") != 0;
                else
                    this.requireTouchId = false;
            }
            saveToRealm();
        } catch (JSONException e) {
            Log.e(TAG, "Service attributes error: " + e.getMessage(), e);
            // Callers see every JSON problem as an IllegalArgumentException, with the original
            // exception kept as the cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof T4Service))
            return false;

        T4Service service = (T4Service) o;
        // Compares the same name and node that make up getServiceKey, so services that are equal
        // also share a hash code.
        return this.serviceName.equals(service.serviceName) && this.ctxNode.equals(service.ctxNode);
    }

    @Override
    public final int hashCode() {
        return getServiceKey().hashCode();
    }
}

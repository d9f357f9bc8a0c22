/*
 * Parses one credential description from JSON into fields: alias, credentialLabel and otpMode are
 * required and make the constructor throw JSONException when missing, while the label, OTP
 * identifiers, service and protection mode are optional. A service that is not known locally is
 * fetched, with this object passed to the callback, and the full input is kept as text in json.
 */
package com.syvoto.time4eid.sdk.v2.models;

import app.auth.flow.ResponseCallback;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;

import org.json.JSONException;
import org.json.JSONObject;

public final class CredentialInfo {

    public CredentialInfo(JSONObject obj) throws JSONException {

        alias = obj.getString("alias");
        credentialLabel = obj.getString("credentialLabel");

        if(obj.has("labelToken"))
        labelToken = obj.getString("labelToken");

        if(obj.has("labelDevice"))
        obj.getString("labelDevice");


        // The token id is always built, even when all three keys are absent and every part is
        // null.
        String otId = obj.has("otpId") ? obj.getString("otpId") : null;
        String otProvider = obj.has("otpProvider") ? obj.getString("otpProvider") : null;
        String uId = obj.has("uniqueTokenId") ? obj.getString("uniqueTokenId") : null;

        tokenId = new T4TokenId(
                otId,
                otProvider,
                uId
        );

        otpMode = T4OtpDeliveryMode.fromInt(obj.getInt("otpMode"));

        if(obj.has("service")) {
            String serviceName = obj.getString("service");
            serviceEntry = T4Service.find(serviceName, "base");
            // serviceEntry stays null after the constructor when this lookup fails, and also when
            // the JSON has no service key.
            if(serviceEntry == null){
                T4Service.fetchCompanyServiceInfo(new ResponseCallback(this, 18), serviceName, "base");
            }
        }

        // A missing credAuthMode defaults to PIN protection.
        if(obj.has("credAuthMode")){
            int authMode = obj.getInt("credAuthMode");
            credentialProtection = T4CredentialProtection.fromJSON(authMode);
        }
        else{
            credentialProtection = T4CredentialProtection.PIN;
        }

        json = obj.toString();
    }

    public final String alias;
    public final String credentialLabel;
    public String labelToken;
    public T4Service serviceEntry;
    public final T4TokenId tokenId;
    public final T4OtpDeliveryMode otpMode;
    public final T4CredentialProtection credentialProtection;

    public final String json;
}

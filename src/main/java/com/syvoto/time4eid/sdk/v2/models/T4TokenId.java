/*
 * Identifies one OTP token either by a uniqueTokenId or by the pair of otpId and otpProvider, and
 * asks the server to push an OTP for it. Both push methods build session parameters, add the
 * identifier and send a "pushOTP" command asynchronously, handing the response straight to the
 * caller's callback. equals follows the same two identification forms, and toJson and fromJson
 * carry all three fields through JSON, restoring absent ones as null.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import callbacks.ResponseCallback;
import app.network.T4Command;
import com.syvoto.time4eid.sdk.v2.enums.T4PushOtpChannel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class T4TokenId implements Serializable {

    String otpId;
    String otpProvider;
    String uniqueTokenId;

    /**
     * A request that cannot be built is reported to the callback on the calling thread with code
     * -103 instead of being sent.
     */
    public void pushOtp(final ResponseCallback callback) {

        try {
            JSONObject params = T4Command.buildSessionParams(true);
            // uniqueTokenId takes precedence: an id with uniqueTokenId "u" and otpId "7" sends
            // only "u". Without it, each pair member is added only when non-null.
            if (uniqueTokenId != null) {
                params.put("uniqueTokenId", uniqueTokenId);
            } else {
                if (otpId != null) {
                    params.put("otpId", otpId);
                }
                if (otpProvider != null) {
                    params.put("otpProvider", otpProvider);
                }
            }

            // The anonymous callback forwards the response unchanged, so the caller sees whatever
            // code the command produced.
            T4Command.sendAsync(T4Command.endpointUrl, "pushOTP", params, null, new ResponseCallback() {
                @Override
                public void onResponseReceived(ServiceResponse response) {
                    callback.onResponseReceived(response);
                }
            });
        } catch (JSONException e) {
            Log.e(T4TokenId.class.getCanonicalName(), e.getMessage(), e);
            callback.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
        }
    }

    /**
     * Same request as pushOtp with the channel's integer added as sendingType; a JSON error is
     * reported as -103 in the same way.
     */
    public void pushChannelOtp(T4PushOtpChannel channel, final ResponseCallback callback) {

        try {
            JSONObject params = T4Command.buildSessionParams(true);
            if (uniqueTokenId != null) {
                params.put("uniqueTokenId", uniqueTokenId);
            } else {
                if (otpId != null) {
                    params.put("otpId", otpId);
                }
                if(otpProvider != null){
                    params.put("otpProvider", otpProvider);
                }
            }
            params.put("sendingType", channel.toInt());

            T4Command.sendAsync(T4Command.endpointUrl, "pushOTP", params, null, new ResponseCallback() {
                @Override
                public void onResponseReceived(ServiceResponse response) {
                    callback.onResponseReceived(response);
                }
            });
        } catch (JSONException e) {
            Log.e(T4TokenId.class.getCanonicalName(), e.getMessage(), e);
            callback.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
        }
    }

    public T4TokenId(String id, String provider, String uniqueId) {
        this.otpId = id;
        this.otpProvider = provider;
        this.uniqueTokenId = uniqueId;
    }

    public T4TokenId(String id, String provider) {
        this.otpId = id;
        this.otpProvider = provider;
        this.uniqueTokenId = null;
    }

    public T4TokenId(String uniqueId) {
        this.otpId = null;
        this.otpProvider = null;
        this.uniqueTokenId = uniqueId;
    }

    public T4TokenId() {
        this.otpId = null;
        this.otpProvider = null;
        this.uniqueTokenId = null;
    }

    public String getOtpId() {
        return otpId;
    }

    public String getOtpProvider() {
        return otpProvider;
    }

    public String getUniqueTokenId() {
        return uniqueTokenId;
    }

    public void setOtpId(String otpId) {
        this.otpId = otpId;
    }

    public void setOtpProvider(String otpProvider) {
        this.otpProvider = otpProvider;
    }

    public void setUniqueTokenId(String uniqueTokenId) {
        this.uniqueTokenId = uniqueTokenId;
    }

    /**
     * uniqueTokenId is compared only when both sides have one; otherwise both pairs must be
     * complete and match. So ids can still be equal through their pairs when only one side has a
     * uniqueTokenId, and an id without uniqueTokenId and with an incomplete pair equals nothing.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof T4TokenId))
            return false;

        T4TokenId check = (T4TokenId) obj;

        // check uniqueId
        if (this.uniqueTokenId != null && check.getUniqueTokenId() != null) {
            return uniqueTokenId.equals(check.getUniqueTokenId());
        }

        // check otpId and otpProvider
        return otpId != null && otpProvider != null && check.getOtpId() != null && check.getOtpProvider() != null
                && otpProvider.equals(check.getOtpProvider()) && otpId.equals(check.getOtpId());

    }

    @Override
    public int hashCode() {
        // equals may match on uniqueTokenId or on the otpId/otpProvider pair, so no single field can
        // be hashed consistently with it; a constant value keeps equal ids in the same bucket.
        return 0;
    }

    /**
     * org.json drops a key whose value is null, so unset fields are left out of the object rather
     * than stored as JSON null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("otpId", this.otpId);
        obj.put("otpProvider", this.otpProvider);
        obj.put("uniqueTokenId", this.uniqueTokenId);

        return obj;
    }

    /**
     * isNull is true for a missing key as well as for JSON null, so objects from toJson come back
     * with their null fields intact.
     */
    public static T4TokenId fromJson(JSONObject obj) throws JSONException {
        T4TokenId id = new T4TokenId();

        id.otpId = obj.isNull("otpId") ? null : obj.getString("otpId");
        id.otpProvider = obj.isNull("otpProvider") ? null : obj.getString("otpProvider");
        id.uniqueTokenId = obj.isNull("uniqueTokenId") ? null : obj.getString("uniqueTokenId");

        return id;
    }

}

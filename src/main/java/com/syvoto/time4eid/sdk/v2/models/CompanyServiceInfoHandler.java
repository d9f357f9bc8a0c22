/*
 * Turns a company-service info reply into a T4Service and hands it to the stored ResultCallback.
 * onResponseReceived parses the JSON body. When the icon is blank, it posts a second request
 * through HttpPostTask with a TaskRunner that carries this handler, the parsed info and the first
 * response, so the icon reply comes back through onResult. onResult passes the icon bytes,
 * ctxNode, service and callback to x8_2.e. Server errors go straight to the callback with a null
 * result, and parse errors are reported as status -103.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import app.ui.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.network.HttpPostTask;
import app.network.T4Command;
import app.request.TaskRunner;

public final class CompanyServiceInfoHandler implements ResultCallback, ResponseCallback {
    /**
     * Receives the final response together with the built service, or a null result when anything
     * fails.
     */
    public final ResultCallback callback;
    public final String ctxNode;
    public final String service;

    public CompanyServiceInfoHandler(ResultCallback callback, String ctxNode, String service) {
        this.callback = callback;
        this.ctxNode = ctxNode;
        this.service = service;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        try {
            if (response.isError())
                this.callback.onResult(response, null);
            else {
                JSONObject info = new JSONObject(response.body);
                // org.json's isNull is true both for a missing key and for a JSON null, so either
                // case gives null here and the blank check below sends it down the second-request
                // path.
                String icon = !info.isNull("icon") ? info.getString("icon") : null;

                // If the AppHelpers.isBlank check on the icon holds, a second request runs before any result
                // is given. Otherwise the service is built without icon data and returned at once.
                if (AppHelpers.isBlank(icon))
                    retrieveServiceIcon(info, response, this.ctxNode, this.service);
                else {
                    // The null last argument means the service is built without icon bytes.
                    T4Service serviceObj = new T4Service(info, this.service, this.ctxNode, null);
                    this.callback.onResult(response, serviceObj);
                }
            }

        } catch (JSONException | IllegalArgumentException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Service", "getCompanyServiceInfo request creation error: " + e.getMessage(), e);
            // The server response is replaced by a new -103 response, so the caller sees the
            // exception text rather than the original body.
            this.callback.onResult(new ServiceResponse(-103, e.getLocalizedMessage()), null);
        }
    }

    @Override
    public final void onResult(ServiceResponse response, Object objectCbk) {
        if (response.isError())
            this.callback.onResult(response, null);
        else
            x8_2.e((byte[]) objectCbk, ctxNode, service, callback);
    }

    private void retrieveServiceIcon(JSONObject info, ServiceResponse response, String ctxNode, String service) {
        try {
            // The session parameters form the base of the icon request; ctxNode and service name
            // the item, and the icon size is always "L".
            JSONObject obj = T4Command.buildSessionParams(false);
            obj.put("ctxNode", ctxNode);
            obj.put("iconSize", "L");
            obj.put("service", service);
            new HttpPostTask(T4Command.serverUrl, obj, new TaskRunner(this, info, response, 11)).execute();

        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Service", "getCompanyServiceInfo request creation error: " + e.getMessage(), e);
            this.callback.onResult(new ServiceResponse(-103, e.getLocalizedMessage()), null);
        }
    }
}

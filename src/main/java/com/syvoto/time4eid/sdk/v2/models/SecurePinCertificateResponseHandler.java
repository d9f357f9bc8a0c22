/*
 * Handles replies that carry a secure PIN certificate. In mode 0 it decodes the
 * "securePinCertificate" field and saves the bytes through an asynchronous Realm transaction whose
 * parts wrap this handler. Any other mode turns a successful reply into a UserAuth whose userId is
 * certificateKey. Failures reach the ResultCallback with a null result: -51 for a certificate that
 * does not decode, -43 for bad JSON, and -103 for a blank body.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import app.ui.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.listeners.TokenResponseHandler;
import app.request.TaskRunner;
import app.remote.callbacks.T4ID;

public final class SecurePinCertificateResponseHandler implements ResponseCallback {
    public final int mode;
    public final ResultCallback callback;
    /**
     * Used only outside mode 0, where it becomes the userId of the returned UserAuth.
     */
    public final String certificateKey;

    public SecurePinCertificateResponseHandler(ResultCallback callback, String certificateKey, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.certificateKey = certificateKey;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (mode) {
            case 0:
                try {
                    if (response.isError())
                        callback.onResult(response, null);
                    else {
                        // When the AppHelpers.isNotBlank check on the body fails, this reports -103 "Missing
                        // 'securePinCertificate'".
                        if (AppHelpers.isNotBlank(response.body)) {
                            JSONObject rootObj = new JSONObject(response.body);

                            // When the field is null or missing, the original success response is
                            // passed on with a null result, so the caller sees no error status.
                            if (!rootObj.isNull("securePinCertificate")) {
                                byte[] certificate = T4Crypto.decodeCertificate(rootObj.getString("securePinCertificate"), false);
                                // A null from decodeCertificate is treated as a malformed
                                // certificate and reported as -51.
                                if (certificate != null)
                                    T4ID.getRealm().executeTransactionAsync(new TokenResponseHandler(this, 7, certificate), new TaskRunner(this, response, certificate, 10), new app.auth.flow.ResponseCallback(this, 23));
                                else {
                                    Log.e("T4SecurePinCertificate", "Error malformed certificate");
                                    callback.onResult(new ServiceResponse(-51, "Error malformed certificate"), null);
                                }

                            } else {
                                Log.e("T4SecurePinCertificate", "No SecurePin Certificate");
                                callback.onResult(response, null);
                            }

                        } else
                            callback.onResult(new ServiceResponse(-103, "Missing 'securePinCertificate'"), null);
                    }

                } catch (JSONException e) {
                    // JSON failures here report -43, not the -103 used for a blank body.
                    Log.e("T4SecurePinCertificate", e.getMessage(), e);
                    callback.onResult(new ServiceResponse(-43, e.getMessage()), null);
                }
                break;

            default:
                if (response.isError())
                    callback.onResult(response, null);
                else {
                    // A successful reply carries no data read from its body; the result is built
                    // only from certificateKey.
                    UserAuth userAuth = new UserAuth();
                    userAuth.userId = certificateKey;

                    callback.onResult(response, userAuth);
                }
                break;
        }
    }
}

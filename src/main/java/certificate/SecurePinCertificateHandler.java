package certificate;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import org.json.JSONArray;

/**
 * Continues an approval once the secure PIN certificate of the context node has been fetched:
 * the result is sent with that certificate. A failed fetch, or a reply without a certificate,
 * goes to the callback instead.
 */
public final class SecurePinCertificateHandler implements ResultCallback {
    public final T4PushAuthentication authentication;
    public final T4Token token;
    public final JSONArray wizard;
    public final boolean itemDeleted;
    public final T4Otp otp;
    public final ResponseCallback callback;

    public SecurePinCertificateHandler(T4PushAuthentication authentication, T4Token token, JSONArray wizard, boolean itemDeleted, T4Otp otp, ResponseCallback callback) {
        this.authentication = authentication;
        this.token = token;
        this.wizard = wizard;
        this.itemDeleted = itemDeleted;
        this.otp = otp;
        this.callback = callback;
    }

    @Override
    public void onResult(ServiceResponse response, Object result) {
        if (response.isError()) {
            callback.onResponseReceived(response);
        } else if (result == null) {
            callback.onResponseReceived(new ServiceResponse(-103, "Missing 'securePinCertificate'"));
        } else {
            authentication.sendOobResult(token, true, wizard, itemDeleted, otp, (byte[]) result, callback);
        }
    }
}

/*
 * Turns a biometric error code and message into a ServiceResponse with status -4003 and passes it
 * to the stored ResponseCallback. Four fixed negative codes use localized app strings. Code 5
 * produces no callback at all, and any other code uses the message text it is given.
 */
package app.network;

import android.content.Context;

import callbacks.ResponseCallback;
import app.function.BinaryFunction;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

public final class BiometricErrorMapper implements BinaryFunction {

    public final Context context;
    public final ResponseCallback callback;

    public BiometricErrorMapper(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object errorCode, Object errString) {
        String string = "";
        ServiceResponse response = null;
        switch ((Integer) errorCode) {

            // Codes -99999 to -99996 ignore errString and take their text from the context's
            // string resources.
            case -99999:
                response = new ServiceResponse(-4003, this.context.getString(R.string.t4idsdk_biometric_sdk_not_supported));
                break;
            case -99998:
                response = new ServiceResponse(-4003, this.context.getString(R.string.t4idsdk_biometric_auth_not_supported));
                break;
            case -99997:
                response = new ServiceResponse(-4003, this.context.getString(R.string.t4idsdk_biometric_not_available));
                break;
            case -99996:
                response = new ServiceResponse(-4003, this.context.getString(R.string.t4idsdk_biometric_not_granted));
                break;
            // An absent message becomes an empty string rather than a null text.
            case -99995:
                CharSequence errorText = (CharSequence) errString;
                string = errorText != null ? errorText.toString() : "";
                response = new ServiceResponse(-4003, string);
                break;
            case 5:
                // No response is sent for this code
                break;
            default:
                errorText = (CharSequence) errString;
                string = errorText != null ? errorText.toString() : "";
                response = new ServiceResponse(-4003, string);
        }

        // The callback fires at most once per call, and never for code 5.
        if (response != null) {
            this.callback.onResponseReceived(response);
        }

        // The result value is not used to carry anything; the outcome goes only through the
        // callback.
        return null;
    }
}

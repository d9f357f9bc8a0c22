package app.otp;

import android.content.Context;

import callbacks.OtpCallback;
import callbacks.ResponseCallback;

import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4OtpGenerationException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

/**
 * Generates the OTP for the server challenge set on the token (kind 10), once the server half key
 * is at hand: at once for an unprotected token or one with a PIN, after the biometric check for a
 * biometric one. The OTP, or the failure, goes to callback.
 */
public final class OtpChallengeTask implements ResponseCallback {
    public final T4Token token;
    public final OtpCallback callback;
    public final Context context;
    public final int kind;
    private boolean biometricChecked;

    public OtpChallengeTask(T4Token token, OtpCallback callback, Context context, int kind) {
        this.token = token;
        this.callback = callback;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            callback.onError(response.statusCode, response.message);
            return;
        }
        T4ProtectionType protection = T4Token.getProtectionOf(token);
        String pin = T4Token.getPinOf(token);
        if (protection == T4ProtectionType.T4_PROTECTION_BIOMETRIC && !biometricChecked) {
            // The check's own reply comes back here.
            biometricChecked = true;
            AppHelpers.showBiometricPrompt(context, this);
            return;
        }
        if (protection.isPinProtection() && !AppHelpers.isNotBlank(pin)) {
            callback.onError(-5, "Pin is empty for PIN protected token");
            return;
        }
        try {
            T4Otp otp = token.generateOtpValue(pin);
            if (otp == null) {
                callback.onError(-41, "Otp generation failed");
            } else {
                callback.onOtpGenerated(otp, pin);
            }
        } catch (T4WrongPinException | T4DecipherException e) {
            callback.onError(-1000, "Error while generating the OTP. Wrong PIN!");
        } catch (T4OtpGenerationException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }
}

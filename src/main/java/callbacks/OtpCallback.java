package callbacks;

import com.syvoto.time4eid.sdk.v2.models.T4Otp;

/**
 * Receives a generated one-time password, or the status code and message of the failure.
 */
public interface OtpCallback {
    void onOtpGenerated(T4Otp otp, String value);

    void onError(int code, String message);
}

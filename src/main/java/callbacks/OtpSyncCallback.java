package callbacks;

import com.syvoto.time4eid.sdk.v2.models.T4Otp;

/**
 * Receives the one-time passwords generated for a synchronization, or the failure.
 */
public interface OtpSyncCallback {
    void onOtpsReceived(T4Otp[] otps, String value);

    void onError(int code, String message);
}

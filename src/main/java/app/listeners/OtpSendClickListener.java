/*
 * Handles taps on the external OTP screen's send buttons. It disables the tapped button, starts a
 * matching OtpResendTimer stored on the activity, and asks the credential's token to push a
 * one-time password. Kind 0 uses the OTP button and resendTimer, with the channel chosen by the
 * credential's delivery mode. Every other kind uses the mail button and pendingTimer and always
 * sends by email.
 */
package app.listeners;

import android.view.View;

import app.auth.flow.ResponseCallback;
import app.tasks.TaskCallbacks;

import com.syvoto.time4eid.app.activity.ExternalOtpActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;
import com.syvoto.time4eid.sdk.v2.enums.T4PushOtpChannel;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;

/**
 * External OTP activity
 */
public final class OtpSendClickListener implements View.OnClickListener {
    public final int kind;
    public final ExternalOtpActivity activity;

    public OtpSendClickListener(ExternalOtpActivity externalOtpActivity, int kind) {
        this.kind = kind;
        this.activity = externalOtpActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Disabled before the request, so repeated taps are blocked until the timer's
                // onFinish re-enables the button.
                this.activity.sendOtpButton.setEnabled(false);
                // Overwrites the activity's resendTimer field; the timer gets this listener so it
                // can find the button it updates.
                this.activity.resendTimer = new OtpResendTimer(this, 0);
                this.activity.resendTimer.start();
                CredentialInfo credentialInfo = this.activity.credential;
                // A credential in Message mode has its OTP pushed over the SMS channel to a
                // ResultDispatcher; other modes use plain pushOtp with TaskCallbacks.
                if (credentialInfo.otpMode == T4OtpDeliveryMode.Message) {
                    credentialInfo.tokenId.pushChannelOtp(T4PushOtpChannel.SMS, new ResultDispatcher(this, 1));
                    break;
                } else {
                    credentialInfo.tokenId.pushOtp(new TaskCallbacks(this, 1));
                    return;
                }
            default:
                this.activity.sendMailButton.setEnabled(false);
                this.activity.pendingTimer = new OtpResendTimer(this, 1);
                this.activity.pendingTimer.start();
                // The email path ignores the credential's otpMode and always uses the Email
                // channel.
                this.activity.credential.tokenId.pushChannelOtp(T4PushOtpChannel.Email, new ResponseCallback(this, 5));
                return;
        }
    }
}

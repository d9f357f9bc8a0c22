/*
 * Counts down 30 seconds after an OTP request, shows the remaining seconds on the button that sent
 * it, then restores the label and re-enables the button. Kind 0 drives the activity's OTP button
 * and every other kind drives its mail button. Both reach the activity through the listener passed
 * in, which each callback casts to OtpSendClickListener.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.syvoto.time4eid.app.activity.ExternalOtpActivity;

public final class OtpResendTimer extends CountDownTimer {
    public final int kind;
    /**
     * Must be an OtpSendClickListener; both callbacks cast it and throw ClassCastException
     * otherwise.
     */
    public final View.OnClickListener listener;

    public OtpResendTimer(View.OnClickListener listener, int kind) {
        // Runs 30 000 ms in total, with a tick every 1 000 ms.
        super(30000L, 1000L);
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
        switch (kind) {
            case 0:
                ExternalOtpActivity externalOtpActivity = ((OtpSendClickListener)listener).activity;
                // The label returns to the plain resend text without a count, and the button that
                // OtpSendClickListener disabled becomes usable again.
                externalOtpActivity.sendOtpButton.setText(externalOtpActivity.getResendLabel());
                ((OtpSendClickListener)listener).activity.sendOtpButton.setEnabled(true);
                break;
            default:
                ExternalOtpActivity externalOtpActivity2 = ((OtpSendClickListener)listener).activity;
                externalOtpActivity2.sendMailButton.setText(externalOtpActivity2.getResendLabel());
                ((OtpSendClickListener)listener).activity.sendMailButton.setEnabled(true);
                break;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                StringBuilder label = new StringBuilder();
                ExternalOtpActivity externalOtpActivity = ((OtpSendClickListener)listener).activity;
                label.append(externalOtpActivity.getResendLabel());
                label.append(" (");
                // Whole seconds by integer division; for example, 29 400 ms left gives 29, so the
                // button reads the resend label followed by " (29)".
                label.append(millisUntilFinished / 1000);
                label.append(")");
                ((OtpSendClickListener)listener).activity.sendOtpButton.setText(label.toString());
                break;
            default:
                StringBuilder mailLabel = new StringBuilder();
                ExternalOtpActivity externalOtpActivity2 = ((OtpSendClickListener)listener).activity;
                mailLabel.append(externalOtpActivity2.getResendLabel());
                mailLabel.append(" (");
                mailLabel.append(millisUntilFinished / 1000);
                mailLabel.append(")");
                ((OtpSendClickListener)listener).activity.sendMailButton.setText(mailLabel.toString());
                break;
        }
    }
}

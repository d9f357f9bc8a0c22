package app.otp;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;

/**
 * The OTP countdown tick (mode 20), run every 400 ms while a time-based OTP shows: one progress
 * unit is 0.4 s of the OTP's step. When the step has run out a new OTP replaces the shown one and
 * the countdown starts again.
 */
public final class OtpCountdownTick implements Runnable {
    public final Object owner;
    public final int mode;

    public OtpCountdownTick(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        OtpActivity activity = (OtpActivity) owner;
        T4Otp otp = activity.currentOtp;
        long elapsed = System.currentTimeMillis() - otp.getTimeBasedGenerationTime();
        if (elapsed >= otp.getTimeBasedStep() * 1000L) {
            otp = activity.challenge != null
                    ? activity.token.generateVerifiedOtpChallenge(activity.challenge)
                    : activity.token.generateVerifiedOtp(false);
            activity.currentOtp = otp;
            activity.otpView.setText(otp.getOtpValue());
            activity.otpProgress.setMax((int) (otp.getTimeBasedStep() / 0.4f));
            elapsed = System.currentTimeMillis() - otp.getTimeBasedGenerationTime();
        }
        activity.otpProgress.setProgress(activity.otpProgress.getMax() - (int) (elapsed / 400));
        activity.progressLabel.setText(activity.getString(R.string.seconds, activity.timeStep - (int) (elapsed / 1000)));
        activity.handler.postDelayed(this, 400);
    }
}

/*
 * Copies the OTP text shown in the activity's otpView to the system clipboard as plain text
 * labelled OTP when the view is tapped.
 */
package handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.syvoto.time4eid.app.activity.OtpActivity;

/**
 * A tap on the shown OTP (kind 5) copies it to the clipboard.
 */
public final class OtpClickListener implements View.OnClickListener {
    public final OtpActivity activity;
    public final int kind;

    public OtpClickListener(OtpActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; the tap then does nothing.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("OTP", activity.otpView.getText()));
        }
    }
}

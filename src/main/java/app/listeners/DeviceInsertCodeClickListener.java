/*
 * Handles clicks on DeviceInsertCodeActivity, which is fixed at construction. Kind 0 shows
 * progress and asks UserAuth to push a new OTP; any other kind submits the entered code through
 * the activity.
 */
package app.listeners;

import android.view.View;

import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.monitor.TaggedWrapper;

public final class DeviceInsertCodeClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int kind;
    public final DeviceInsertCodeActivity activity;

    public DeviceInsertCodeClickListener(DeviceInsertCodeActivity deviceInsertCodeActivity, int i) {
        this.kind = i;
        this.activity = deviceInsertCodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        DeviceInsertCodeActivity deviceInsertCodeActivity = this.activity;
        switch (i) {
            case 0:
                deviceInsertCodeActivity.showProgress();
                // The callback given to pushOtp wraps this listener with tag 28, not the activity
                // itself.
                UserAuth.pushOtp(new TaggedWrapper(this, 28));
                return;
            default:
                deviceInsertCodeActivity.submitCode();
                return;
        }
    }
}

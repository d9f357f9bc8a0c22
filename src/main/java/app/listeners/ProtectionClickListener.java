/*
 * Forwards a tap to ProtectionActivity.selectProtection with a fixed option index: kinds 0 and 3
 * select 2, kinds 1 and 4 select 1, and kind 2 and any other kind select 0. The listener does
 * nothing else; all state changes happen in selectProtection.
 */
package app.listeners;

import android.view.View;

import com.syvoto.time4eid.app.activity.ProtectionActivity;

public final class ProtectionClickListener implements View.OnClickListener {
    public final int kind;
    public final ProtectionActivity activity;

    public ProtectionClickListener(ProtectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProtectionActivity.selectProtection(this.activity, 2);
                break;
            case 1:
                ProtectionActivity.selectProtection(this.activity, 1);
                break;
            case 2:
                ProtectionActivity.selectProtection(this.activity, 0);
                break;
            case 3:
                ProtectionActivity.selectProtection(this.activity, 2);
                break;
            case 4:
                ProtectionActivity.selectProtection(this.activity, 1);
                break;
            // Any kind above 4, and any negative kind, also lands here and selects 0.
            default:
                ProtectionActivity.selectProtection(this.activity, 0);
                break;
        }
    }
}

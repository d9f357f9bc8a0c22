package listeners;

import android.view.View;

import com.syvoto.time4eid.app.activity.EditActivity;

/**
 * The protection row of the token editor (kind 5): starts changing the token's protection.
 */
public final class ProtectionClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final int kind;

    public ProtectionClickListener(EditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.changeProtection(null);
    }
}

/*
 * Starts a device migration once a dialog is confirmed. Kind 0 takes a ListItemClickListener
 * owner, through which it reaches a DevicesActivity, and a JSONObject holding the device id under
 * "cid". Any other kind takes a MainActivity owner and the id as a String. Both paths show
 * progress, call T4ID.migrateDevice and close the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;


import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.app.activity.MainActivity;

import app.common.CaptureRequestBuilder;
import app.monitor.TaggedWrapper;
import app.remote.callbacks.T4ID;

import org.json.JSONException;
import org.json.JSONObject;

public final class DevicesDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog action this listener performs
    public final int kind;
    public final Object owner;
    public final Object data;

    public DevicesDialogClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.data = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String cid;
        int kind = this.kind;
        Object owner = this.owner;
        Object data = this.data;
        switch (kind) {
            case 0:
                try {
                    // A missing "cid" key throws JSONException. Its message is toasted and the
                    // dialog closed without showing progress or starting a migration.
                    cid = ((JSONObject) data).getString("cid");
                } catch (JSONException e) {
                    Toast.makeText((DevicesActivity) ((ListItemClickListener) owner).b, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    dialogInterface.dismiss();
                    return;
                }
                ((DevicesActivity) ((ListItemClickListener) owner).b).showProgress();
                T4ID.migrateDevice(cid, new TaggedWrapper(this, 29));
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                ((MainActivity) owner).showProgress();
                // Kind 0 passes a TaggedWrapper, but this path gives migrateDevice a
                // CaptureRequestBuilder; both wrap this listener with tag 29.
                T4ID.migrateDevice((String) data, new CaptureRequestBuilder(this, 29));
                dialogInterface.dismiss();
                return;
        }
    }
}

package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.listeners.DevicesDialogClickListener;
import app.tokens.ChoiceAdapter;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.DevicesActivity;

import org.json.JSONObject;

/**
 * Item click listeners; b is the owner. Mode 2: a device of DevicesActivity's list asks to import
 * that device's tokens (DevicesDialogClickListener 0). Mode 4: a choice of a single-choice list
 * is selected.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final Object b;
    public final int mode;

    public ListItemClickListener(Object owner, int mode) {
        this.b = owner;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (mode == 4) {
            ChoiceAdapter.selectItem((ChoiceAdapter) b, position);
            return;
        }
        DevicesActivity activity = (DevicesActivity) b;
        JSONObject device = (JSONObject) activity.deviceList.get(position);
        T4Crypto.okCancelDialog(activity, activity.getString(R.string.import_tokens),
                activity.getString(R.string.confirm_import_device, device.optString("label")),
                new DevicesDialogClickListener(this, 0, device), null).show();
    }
}

/*
 * Handles MainActivity results and swipe refreshes, with option picking the onResult branch: 0
 * checks the device list for this install's cid and offers a token import, 1 refreshes the pending
 * count, and any other value reloads the token list. onRefresh always calls refreshTokens.
 */
package app.listeners;

import android.util.Log;

import callbacks.ResultCallback;
import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import app.remote.callbacks.T4ID;
import swipe.RefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainActivityCallback implements ResultCallback, RefreshListener {
    public final MainActivity activity;
    public final int option;

    public MainActivityCallback(MainActivity mainActivity, int option) {
        this.option = option;
        this.activity = mainActivity;
    }

    @Override
    public final void onRefresh() {
        this.activity.refreshTokens();
    }

    @Override
    public final void onResult(ServiceResponse serviceResponse, Object result) {
        int action = this.option;
        MainActivity mainActivity = this.activity;
        int index = 0;
        switch (action) {
            case 0:
                mainActivity.dismissProgress();
                // An error only logs the response message; the progress indicator is dismissed
                // first in either case.
                if (serviceResponse.isError()) {
                    String message = serviceResponse.message;
                    Log.e("com.syvoto.time4eid.app.activity.MainActivity", message);
                    return;
                }
                // The result must be a JSONArray of device objects; any other type throws
                // ClassCastException here, outside the try.
                JSONArray devices = (JSONArray) result;
                T4ID.getSdkSession();
                String cid = ConfigStore.getOrCreateCid();
                try {
                    JSONObject device = null;
                    // look for the entry describing this device
                    while (true) {
                        // The scan stops at the first object whose cid matches, and running off
                        // the end leaves device null; for example, with cid b and entries for a
                        // then b, index stops at 1.
                        if (index >= devices.length()) {
                            device = null;
                            break;
                        }
                        // getJSONObject throws JSONException for an entry that is not an object,
                        // which ends the scan in the catch below.
                        device = devices.getJSONObject(index);
                        if (device != null && cid.equals(device.getString("cid"))) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // A missing device counts as zero tokens, so nothing is shown; label is read
                    // only after this check, once device is known to be non-null.
                    if ((device != null ? device.getInt("tokenCount") : 0) == 0) {
                        return;
                    }
                    String label = device.getString("label");
                    // The dialog text names the device label, and DevicesDialogClickListener
                    // receives the cid of this install.
                    T4Crypto.okCancelDialog(mainActivity, mainActivity.getString(R.string.import_tokens), mainActivity.getString(R.string.confirm_import_device, label), new DevicesDialogClickListener(mainActivity, 1, cid), new MainActivityDialogListener(mainActivity, 0)).show();
                    return;
                } catch (JSONException e) {
                    String localizedMessage = e.getLocalizedMessage();
                    Log.e("com.syvoto.time4eid.app.activity.MainActivity", localizedMessage);
                    return;
                }
            case 1:
                mainActivity.getClass();
                if (serviceResponse.isError()) {
                    String errorMessage = serviceResponse.message;
                    Log.e("com.syvoto.time4eid.app.activity.MainActivity", errorMessage);
                    mainActivity.swipeRefresh.setRefreshing(false);
                    return;
                } else {
                    // Both branches stop the refresh indicator.
                    mainActivity.updatePendingCount();
                    mainActivity.swipeRefresh.setRefreshing(false);
                    return;
                }
            default:
                mainActivity.refreshTokenList();
                mainActivity.swipeRefresh.setRefreshing(false);
                return;
        }
    }
}

/*
 * Closes the settings screen's progress dialog first. A failed reply then shows the error text
 * from ErrorMessageHelper, and a successful one passes the result on to DevicesActivity.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * The user's device list asked for in the settings (kind 12): the list opens on DevicesActivity,
 * whose import result comes back to the settings as request 2.
 */
public final class IndexedCallback implements ResultCallback {
    public final SettingsActivity activity;
    public final int kind;

    public IndexedCallback(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(ServiceResponse response, Object result) {
        // The field is set to null after dismissing, so a later reply finds no dialog and skips
        // this step, as it does when no dialog was open.
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.progressDialog = null;
        }
        if (response.isError()) {
            Toast.makeText(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message), Toast.LENGTH_LONG).show();
            return;
        }
        // The result is passed as text: String.valueOf gives its string form, and a null result
        // becomes the text "null".
        Intent intent = new Intent(activity, DevicesActivity.class);
        intent.putExtra("deviceList", String.valueOf(result));
        activity.startActivityForResult(intent, 2);
    }
}

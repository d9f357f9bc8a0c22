package app.monitor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.listeners.ListItemClickListener;

import app.listeners.DeviceInsertCodeClickListener;
import app.listeners.DevicesDialogClickListener;
import app.ui.AppUtils;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One class in two roles. The parameters of a push notification, read from its data bundle in
 * value. Or a reply callback, picked by kind, with its listener in value: 28, a code was pushed
 * for the device-code screen; 29, the tokens of another device were moved to this one from the
 * devices list, and the code that releases their seeds is asked for next.
 */
public final class TaggedWrapper implements ResponseCallback, ResultCallback {
    private static final String TAG = "NotificationParams";

    public final Object value;
    public final int kind;

    public TaggedWrapper(Object listener, int kind) {
        this.value = listener;
        this.kind = kind;
    }

    /**
     * Kind 28.
     */
    @Override
    public final void onResponseReceived(ServiceResponse response) {
        DeviceInsertCodeActivity activity = ((DeviceInsertCodeClickListener) value).activity;
        activity.dismissProgress();
        if (response.isError()) {
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
        } else {
            Toast.makeText(activity, activity.getString(R.string.new_service_resend_code_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kind 29; the code screen's result (request 1) goes back through DevicesActivity.
     */
    @Override
    public final void onResult(ServiceResponse response, Object result) {
        DevicesActivity activity = (DevicesActivity) ((ListItemClickListener) ((DevicesDialogClickListener) value).owner).b;
        activity.dismissProgress();
        if (response.isError()) {
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        activity.startActivityForResult(new Intent(activity, DeviceInsertCodeActivity.class), 1);
    }

    /**
     * "gcm.n.title" is also found as "gcm.notification.title".
     */
    public final String getStringParam(String key) {
        Bundle data = (Bundle) value;
        String text = data.getString(key);
        if (text == null && key.startsWith("gcm.n.")) {
            text = data.getString("gcm.notification." + key.substring(6));
        }
        return text;
    }

    /**
     * "1" and "true" (any case) are true.
     */
    public final boolean getBooleanParam(String key) {
        String text = getStringParam(key);
        return "1".equals(text) || Boolean.parseBoolean(text);
    }

    public final Integer getIntegerParam(String key) {
        String text = getStringParam(key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            Log.w(TAG, "Couldn't parse value of " + withoutNotificationPrefix(key) + "(" + text + ") into an int");
            return null;
        }
    }

    public final JSONArray getJsonArrayParam(String key) {
        String text = getStringParam(key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            Log.w(TAG, "Malformed JSON for key " + withoutNotificationPrefix(key) + ": " + text + ", falling back to default");
            return null;
        }
    }

    /**
     * The text itself, or else the app string named by key + "_loc_key", formatted with the
     * values in key + "_loc_args".
     */
    public final String getLocalizedMessage(Resources resources, String packageName, String key) {
        String text = getStringParam(key);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        String resourceKey = getStringParam(key + "_loc_key");
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        int id = resources.getIdentifier(resourceKey, "string", packageName);
        if (id == 0) {
            Log.w(TAG, withoutNotificationPrefix(key + "_loc_key") + " resource not found: " + resourceKey);
            return null;
        }
        JSONArray args = getJsonArrayParam(key + "_loc_args");
        if (args == null) {
            return resources.getString(id);
        }
        Object[] formatArgs = new Object[args.length()];
        for (int i = 0; i < formatArgs.length; i++) {
            formatArgs[i] = args.opt(i);
        }
        return resources.getString(id, formatArgs);
    }

    /**
     * The analytics entries ("google.c.a.*") and "from", for the notification's events.
     */
    public final Bundle filterBundle() {
        Bundle data = (Bundle) value;
        Bundle filtered = new Bundle();
        for (String key : data.keySet()) {
            if (key.startsWith("google.c.a.") || key.equals("from")) {
                filtered.putString(key, data.getString(key));
            }
        }
        return filtered;
    }

    public static String withoutNotificationPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }
}

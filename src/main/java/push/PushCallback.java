package push;

import android.preference.PreferenceManager;
import android.util.Log;

import app.tasks.OnCompleteListener;
import app.tasks.Task;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.UserSession;

/**
 * The app-level callbacks of push messaging and background requests; kind picks the job:
 * 14 marks crash reporting as set up (T4ID.crashReporter), 15 stores whether the server takes
 * OATH token uploads, 16 stores the push token once fetched, 17 and 20 end background refreshes
 * whose work the request handlers already did.
 */
public final class PushCallback implements ResponseCallback, ResultCallback, OnCompleteListener {
    private static final String TAG = "PushCallback";

    public final int kind;

    public PushCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 15: result is true unless the server does not know uploadTokenOATH (-32601); only then
     * is the check left for the next start.
     */
    @Override
    public final void onResult(ServiceResponse response, Object result) {
        if (kind == 15) {
            if (Boolean.TRUE.equals(result)) {
                PreferenceManager.getDefaultSharedPreferences(Time4eIDApp.context).edit()
                        .putBoolean("uploadTokenOATH", true).apply();
            }
            return;
        }
        if (response.isError()) {
            Log.w(TAG, "request " + kind + " failed: " + response.statusCode + " " + response.message);
        }
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        onResult(response, null);
    }

    /**
     * Kind 16: the token task's result is the push token.
     */
    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.w(TAG, "push token not available", task.getException());
            return;
        }
        UserSession.setPushToken((String) task.getResult());
    }
}

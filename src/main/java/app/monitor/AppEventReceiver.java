/*
 * Routes broadcasts to one of several targets chosen by kind: a condition whose owner is
 * refreshed, a service holder waiting for a connectivity change, a login screen receiving a
 * sign-in result, or a document screen receiving a download result. onReceive casts the target to
 * the type that matches kind, so each constructor call must pair a target with the kind that
 * expects it. For kind 1, register subscribes the receiver to connectivity changes on the holder's
 * context. The first such broadcast that finds the holder active unregisters the receiver and
 * drops the target, so it acts only once.
 */
package app.monitor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import app.listeners.LoginResponseListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.utils.MimeTypeResolver;
import com.syvoto.time4eid.app.utils.T4IDAppFileProvider;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import service.ServiceHolder;
import app.ui.AppUtils;

import java.io.File;
import java.util.HashMap;

public final class AppEventReceiver extends BroadcastReceiver
{
    /**
     * Matches the kind whose target onReceive treats as a PowerAndNightCheck.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Not final because kind 1 clears it after unregistering, so any later broadcast sees null and
     * does nothing.
     */
    public Object target;
    public final int kind;
    
    /**
     * Shortcut for kind 1, the one-shot connectivity listener that register expects, since
     * register casts the target to ServiceHolder.
     */
    public AppEventReceiver(final ServiceHolder target) {
        this.kind = 1;
        this.target = target;
    }
    
    public AppEventReceiver(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onReceive(final Context ctx, final Intent intent) {
        switch (this.kind) {
            case 0: {
                // Both mode branches below make the same refresh call, so the owner is refreshed
                // whatever the condition's mode.
                final PowerAndNightCheck condition = (PowerAndNightCheck) this.target;
                switch (condition.mode) {
                    default: {
                        condition.owner.refresh(true, true);
                        break;
                    }
                    case 0: {
                        condition.owner.refresh(true, true);
                        break;
                    }
                }
                break;
            }
            case 1: {
                // The null check stops any broadcast that arrives after the target was cleared
                // from acting again.
                if (this.target != null && ((ServiceHolder) this.target).isActive()) {
                    FirebaseMessaging.b((ServiceHolder) this.target, 0L);
                    ((ServiceHolder) this.target).component.context.unregisterReceiver(this);
                    this.target = null;
                    break;
                }
                break;
            }
            case 2: {
                // A missing errorOccurred extra defaults to true, so an intent without it is
                // handled as a failure, and the login button is enabled again.
                if (intent.getBooleanExtra("errorOccurred", true)) {
                    final LoginActivity activity = (LoginActivity) this.target;
                    activity.enableLoginButton();
                    final String stringExtra = intent.getStringExtra("errorMessage");
                    final int intExtra = intent.getIntExtra("errorCode", 0);
                    String errorMsg;
                    // The code is appended only when it is non-zero: message "bad" with code 512
                    // is logged as "bad (512)", while code 0 leaves just "bad".
                    if (intExtra != 0) {
                        errorMsg = stringExtra + " (" + intExtra + ")";
                    }
                    else {
                        errorMsg = stringExtra;
                    }
                    Log.e("com.syvoto.time4eid.app.activity.LoginActivity", activity.getString(R.string.error_login_error) + ": " + errorMsg);
                    String messageToDisplay;
                    // Codes 7 and -1 share the not-connected text, 2 and 512 each have their own
                    // text, and any other code, including 0, gets the generic login error.
                    if (intExtra != 7 && intExtra != -1) {
                        if (intExtra == 2) {
                            messageToDisplay = activity.getString(R.string.error_login_update_google);
                        }
                        else if (intExtra == 512) {
                            messageToDisplay = activity.getString(R.string.insert_username);
                        }
                        else {
                            messageToDisplay = activity.getString(R.string.error_login_error);
                        }
                    }
                    else {
                        messageToDisplay = activity.getString(R.string.not_connected);
                    }
                    AppUtils.showCustomToast(activity, messageToDisplay);
                    break;
                }
                // On success, the Google token and scope from the broadcast are joined with the
                // activity's idToken as username into the login request, with remember-me on and
                // login type 1. The response goes to a listener bound to the same activity.
                final String googleToken = intent.getStringExtra("googleToken");
                final String googleAppKey = intent.getStringExtra("googleScope");
                final HashMap<String, Object> login = new HashMap<String, Object>();
                login.put("username", ((LoginActivity) this.target).idToken);
                login.put("googleToken", googleToken);
                login.put("googleScope", googleAppKey);
                login.put("rememberMe", true);
                login.put("loginType", 1);
                UserAuth.submitLogin(login, 0, new LoginResponseListener((LoginActivity) this.target));
                break;
            }
            default: {
                // Any kind other than 0, 1 or 2 lands here with an OobActivity target. The action
                // is compared ignoring case, and every other action only gets the unsupported
                // toast.
                if (intent.getAction().equalsIgnoreCase("fileDownloadCompleted")) {
                    final OobActivity activity2 = (OobActivity) this.target;
                    final String stringExtra2 = intent.getStringExtra("downloadedFileName");
                    // As with login, a missing errorOccurred extra counts as a failure.
                    if (intent.getBooleanExtra("errorOccurred", true)) {
                        AppUtils.showCustomToast(activity2, activity2.getString(R.string.download_failed, stringExtra2));
                        break;
                    }
                    final String stringExtra3 = intent.getStringExtra("downloadedFileMimetype");
                    AppUtils.showCustomToast(activity2, activity2.getString(R.string.download_finished, stringExtra2));
                    // The file is looked up by the broadcast's name under downloadedDocs in the
                    // app's private files directory; if it is absent, nothing is opened after the
                    // finished toast.
                    final File file = new File(activity2.getFilesDir().getAbsolutePath() + "/downloadedDocs/" + stringExtra2);
                    if (file.exists()) {
                        // The file is shared through a content URI whose authority is the package
                        // name plus .utils.provider, which must match the provider the app
                        // declares. The read-grant flag on both the view intent and the chooser
                        // lets the chosen viewer open it.
                        final Uri uriForFiles = T4IDAppFileProvider.getUri(activity2, file, activity2.getPackageName() + ".utils.provider");
                        final Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setDataAndType(uriForFiles, stringExtra3);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        final Intent intent3 = Intent.createChooser(intent2, "Open File " + file.getName());
                        intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // When no activity can handle the view intent, the MIME type is checked
                        // and the chooser is started. If that start throws
                        // ActivityNotFoundException, the error is logged and the launch below is
                        // tried once more.
                        if (activity2.getPackageManager().queryIntentActivities(intent2, 0).isEmpty()) {
                            try {
                                MimeTypeResolver.checkMimeType(stringExtra3);
                                file.getName();
                                // A negative request code means no result is delivered back to the
                                // activity, so this acts like a plain start.
                                activity2.startActivityForResult(intent3, -1);
                                break;
                            }
                            catch (ActivityNotFoundException ex) {
                                Log.e("c8.a", ex.getLocalizedMessage());
                            }
                        }
                        activity2.startActivityForResult(intent3, -1);
                        break;
                    }
                    break;
                }
                else {
                    AppUtils.showCustomToast((OobActivity) this.target, "Push Signature document no longer supported");
                    break;
                }
            }
        }
    }
    
    public final void register() {
        final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ((ServiceHolder) this.target).component.context.registerReceiver(this, intentFilter);
    }
}

/*
 * Handles three settings buttons chosen by the action code. Action 0 opens the OATH token upload
 * screen for a result with request code 1. Action 1 shows a progress dialog and asks T4ID to list
 * the devices. Any other value opens the system notification settings for this app.
 */
package app.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;

import app.handlers.IndexedCallback;
import app.remote.callbacks.T4ID;

public final class SettingsClickListener implements View.OnClickListener
{
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.action)
        {
            case 0:
                this.activity.startActivityForResult(new Intent(this.activity, UploadOathTokensActivity.class), 1);
                break;
            case 1: // @point listDevices
                this.activity.showProgressDialog();
                T4ID.listDevices(new IndexedCallback(this.activity, 12));

                break;
            default:
                Intent intent;

                // From API 26 on, the intent targets the app's notification channel named by the
                // channel_id string. Older releases open the app-level page, found by package name
                // and uid.
                if (Build.VERSION.SDK_INT >= 26)
                    intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.activity.getApplicationContext().getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", this.activity.getString(R.string.channel_id));
                else
                    intent = new Intent().setAction("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("app_package", this.activity.getPackageName()).putExtra("app_uid", this.activity.getApplicationInfo().uid);

                this.activity.startActivity(intent);
                break;
        }
    }
}

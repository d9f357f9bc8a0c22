/*
 * Reacts to a broadcast on behalf of the main screen: mode 0 refreshes its token list, and every
 * other mode logs the user out to the login screen.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.AppUtils;

import com.syvoto.time4eid.app.activity.MainActivity;

public final class MainBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public final MainActivity activity;

    public MainBroadcastReceiver(MainActivity mainActivity, int i) {
        mode = i;
        activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0 -> activity.refreshTokenList();
            // Any mode other than 0, not just 1, leads to logout.
            default -> AppUtils.logoutToLogin(activity);
        }
    }
}

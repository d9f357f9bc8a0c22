/*
 * Startup setup for the whole process. It stores the application context in a static field and
 * initializes T4ID with one data provider taken from string resources. It also copies the
 * biometric prompt texts into AppHelpers, installs the security provider and starts fetching the
 * push token in the background. It then sets the T4ID callbacks and app name, checks fingerprint
 * availability and, until a preference flag is set, sends an uploadTokenOATH command. On Android O
 * and later it deletes every notification channel except the configured one and then creates that
 * channel. The static helpers getLocale and createNotificationChannel2 read the static context, so
 * onCreate must have run before they are called.
 */
package com.syvoto.time4eid.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import app.ui.AppHelpers;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.network.T4Command;

import app.remote.callbacks.T4ID;

import app.auth.flow.ResponseCallback;

import app.messaging.FcmTokenRunnable;

import app.core.NotificationHelper;

import push.PushCallback;

import app.security.SecurityProviderInstaller;

import app.base.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Time4eIDApp extends BaseApplication {

    private static final String LOGGER_NAME = "com.syvoto.time4eid.app.Time4eIDApp";

    /**
     * Assigned in onCreate from getApplicationContext(), so it holds the process-wide context
     * rather than an activity. It is null before that, and the static helpers below dereference
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static String cachedName;

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onCreate() {
        super.onCreate();

        // The only catch on this try is PackageManager.NameNotFoundException from the package-info
        // lookup. If that lookup throws, every later step in this method is skipped.
        try {

            final Map<String, String> otpLicKeys = new HashMap<String, String>();
            context = getApplicationContext();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String apkName = context.getString(R.string.apk_name);
            String dataProvider = context.getString(R.string.data_provider);
            // The variant comes from the end of apk_name and is upper-cased first, so case does
            // not matter. "Foo Int" becomes "FOO INT" and appends "_i" to data_provider, "Foo col"
            // appends "_c", and any other name leaves it unchanged.
            if (apkName.toUpperCase().endsWith(" INT")) {
                dataProvider += "_i";
            } else if (apkName.toUpperCase().endsWith(" COL")) {
                dataProvider += "_c";
            }
            // T4ID.init takes an array, and here it always holds exactly one provider.
            final String[] dataProviders = new String[]{dataProvider};
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            T4ID.init(dataProviders, context);

            // Configurazione SDK Fingerprint
            String bioMetTitle = getString(R.string.biometric_title);
            String bioMetSubtitle = getString(R.string.biometric_subtitle);
            String bioMetDescription = getString(R.string.biometric_description);
            // These are static fields, so the prompt texts are resolved once per process against
            // the configuration present at startup.
            AppHelpers.biometricTitle = bioMetTitle;
            AppHelpers.biometricSubtitle = bioMetSubtitle;
            AppHelpers.biometricDescription = bioMetDescription;

            // A failed security provider install is only logged, and startup goes on either way.
            try {
                SecurityProviderInstaller.install(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                Log.e(LOGGER_NAME, e.getMessage(), e);
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e(LOGGER_NAME, e.getMessage(), e);
            }

            // Only schedules the token fetch; onCreate does not wait for it to finish.
            registerPushToken();

            String userLogged = ConfigStore.getUserLogged();
            String conf = ConfigStore.getConfig("loginType");
            if (conf != null) {
                new Integer(conf).intValue();
            }

            // Runs only when ConfigStore reports a stored logged-in user.
            if (userLogged != null) {
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.c();
                firebaseMessaging.f(true);

            }

            T4ID.crashReporter = new PushCallback(14);
            T4ID.appName = getString(R.string.app_name);

            // A SecurityException from the fingerprint check is logged, and the remaining setup
            // still runs.
            try {
                T4Token.setFingerprintAvailability();
            } catch (SecurityException e) {
                Log.e(LOGGER_NAME, "Security exception: " + e.getLocalizedMessage());
            }

            // Upload the OATH tokens once, until the flag is stored
            if (!sharedPref.getBoolean("uploadTokenOATH", false)) {
                PushCallback uploadCallback = new PushCallback(15);
                // Sent asynchronously to the default endpoint with an empty JSON body. Because the
                // guard reads the preference on every start, the request repeats each launch while
                // uploadTokenOATH is false.
                T4Command.sendAsync(T4Command.defaultEndpoint, "uploadTokenOATH", new JSONObject(), null,
                        new ResponseCallback(uploadCallback, 17));
            }

            // Custom notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(NOTIFICATION_SERVICE);
                List<NotificationChannel> availableChannel = notificationManager.getNotificationChannels();
                // Each channel whose id differs from channel_id is deleted, leaving at most the
                // configured channel. For example, with channels "old" and channel_id present,
                // only "old" is removed.
                for (NotificationChannel channel : availableChannel) {
                    if (!channel.getId().equals(context.getString(R.string.channel_id)))
                        notificationManager.deleteNotificationChannel(channel.getId());
                }

                // Runs after the cleanup. If the configured channel survived, creating it again
                // with the same id does not add a second channel.
                createNotificationChannel2();
            }

        } catch (PackageManager.NameNotFoundException ex) {
        }
    }

    /**
     * Returns the locale of the static context's current configuration. It throws
     * NullPointerException if called before onCreate has set context.
     */
    public static Locale getLocale() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.locale;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel2() {

        // Configure the notification channel.
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Marks the default notification ringtone as notification sonification, so it plays on the
        // notification audio stream.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        NotificationHelper.noOp();
        // This id must equal the one onCreate keeps during cleanup, or the channel would be
        // deleted on the next start.
        String channelID = context.getString(R.string.channel_id);
        String channelName = context.getString(R.string.app_name);
        NotificationChannel notificationChannel = NotificationHelper.createChannel(channelID, channelName);
        NotificationHelper.enableVibration(notificationChannel);
        NotificationHelper.enableLights(notificationChannel);
        NotificationHelper.setLockscreenPublic(notificationChannel);
        notificationChannel.setSound(defaultRingtoneUri, audioAttributes);
        notificationChannel.setDescription(context.getString(R.string.channel_desc));

        // Android vibration patterns start with a delay and then alternate on and off durations in
        // milliseconds. Here that is 0 ms wait, 100 ms vibration, then 100 ms pause, with no
        // repeat.
        long[] vibrationPattern = {0, 100, 100};
        notificationChannel.setVibrationPattern(vibrationPattern);
        NotificationHelper.setChannelHighImportance(notificationChannel);
        // Configure the notification manager.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The channel is registered with the system and also returned, though onCreate ignores the
        // return value.
        notificationManager.createNotificationChannel(notificationChannel);

        return notificationChannel;
    }

    /**
     * Static and non-blocking, so it can be called again later to request the token anew; the
     * result arrives only through the listener attached below.
     */
    public static void registerPushToken() {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.c();
        // Fetch the push token on the messaging executor and hand the result to the push callback
        TaskCompletionSource tokenSource = new TaskCompletionSource();
        FcmTokenRunnable fetchToken = new FcmTokenRunnable(firebaseMessaging, 10, tokenSource);
        firebaseMessaging.f.execute(fetchToken);

        PushCallback tokenCallback = new PushCallback(16);
        // The listener is attached after the fetch has been scheduled, and it receives the
        // completed task whether it succeeds or fails.
        tokenSource.task.addOnCompleteListener(tokenCallback);
    }
}

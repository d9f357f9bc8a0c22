/*
 * Bundles several unrelated callbacks into one object whose behaviour is picked by the integer
 * kind and whose three untyped slots, primary, secondary and tertiary, hold whatever that kind
 * needs. Each interface method switches on kind and casts the slots. onSuccess hands stored
 * results to a handler's callback, execute writes a config entry, onResponseReceived reacts to
 * service responses for QR verification, push authentication status, label or OTP updates and PIN
 * setting, and onResult forwards a token id to a waiting callback. showDeleteServiceDialog and
 * showNotification are called directly and use the slots filled by the two typed constructors.
 * Since the slots are untyped, the constructor and kind must match the casts of whichever method
 * is later called, or a ClassCastException follows.
 */
package app.request;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.ChannelCompat;
import androidx.core.graphics.drawable.IconCompat;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import checks.Checks;

import com.google.android.gms.internal.mlkit_vision_barcode.VisionUtils;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;
import com.syvoto.time4eid.sdk.v2.database.RCertificates;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpType;
import com.syvoto.time4eid.sdk.v2.enums.T4PAFailureCode;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.PushAuthListResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.SecurePinCertificateResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import content.ContextColors;

import app.remote.callbacks.T4ID;

import app.callback.DispatchingCallback;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import app.listeners.ResponseCallbacks;
import app.listeners.ResponseDispatcher;
import app.listeners.ResultDispatcher;
import app.listeners.TokenBaseActivity;
import app.listeners.TokenResponseHandler;

import messaging.ImageDownload;
import messaging.NotificationUtils;

import notifications.BigPictureStyle;
import notifications.BigTextStyle;
import notifications.NotificationBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.TaggedWrapper;

import services.NotificationServices;

import app.tasks.TaskCallbacks;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskImpl;

import app.ui.AppUtils;
import app.ui.TokenActionClickListener;

import work.ImageDownloadTask;

/**
 * The same field values serve every interface method, so what a slot holds is fixed by kind for
 * the life of the instance; kind is final, but the three slots are public and can be reassigned.
 */
public final class TaskRunner implements ResponseCallback, Realm.Transaction, Realm.Transaction.OnSuccess, ResultCallback
{
	/**
	 * Branch selector read by every switch; a kind with no matching case falls to that switch's
	 * default branch, which casts the slots its own way.
	 */
	public final int          kind;
	/**
	 * Meaning depends on kind: the Dialog for the delete dialog, the ExecutorService for
	 * notifications, a certificate name for kind 4, a ResponseCallback for kind 8, the new label
	 * for kind 12, a T4Otp for kind 15, a PIN string for PIN setting, a ServiceResponse in
	 * onSuccess and a T4Token in onResult.
	 */
	public       Object       primary;
	public       Object       secondary;
	public       Object       tertiary;

	/**
	 * Parameter order differs from field order here: the first argument lands in tertiary and the
	 * second in primary.
	 */
	public TaskRunner(Object tertiary, Object primary, Object secondary, int kind)
	{
		this.kind      = kind;
		this.tertiary  = tertiary;
		this.primary   = primary;
		this.secondary = secondary;
	}

	/**
	 * Takes the slots in field order; the fifth argument is never read and only gives this
	 * constructor a signature distinct from the one above.
	 */
	public TaskRunner(Object primary, Object secondary, Object tertiary, int kind, int unused)
	{
		this.kind      = kind;
		this.primary   = primary;
		this.secondary = secondary;
		this.tertiary  = tertiary;
	}

	/**
	 * Overload resolution picks this one over the Object version when the second argument is a
	 * String and the third a Serializable; the first argument goes to secondary.
	 */
	public TaskRunner(Object secondary, String primary, Serializable tertiary, int kind)
	{
		this.kind      = kind;
		this.secondary = secondary;
		this.primary   = primary;
		this.tertiary  = tertiary;
	}


	/**
	 * Creates the runner for the delete service dialog.
	 */
	public TaskRunner(TokenBaseActivity activity, T4Token token)
	{
		// Kind 3 fixes the layout that showDeleteServiceDialog casts: secondary is the activity
		// used for strings, tertiary the token, and primary a Dialog built on that activity but
		// not yet shown.
		kind = 3;
		secondary = activity;
		tertiary = token;
		primary = new Dialog(activity);
	}

	public TaskRunner(Context context, TaggedWrapper data, ExecutorService executor)
	{
		// Kind 2 prepares showNotification: primary is the executor that downloads the image,
		// secondary the context for system services and tertiary the wrapped message data.
		kind = 2;
		primary = executor;
		secondary = context;
		tertiary = data;
	}

	/* Shows the confirmation dialog for deleting a service */
	public void showDeleteServiceDialog()
	{
		((Dialog) primary).requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Dialog) primary).setContentView(R.layout.dialog_deleteservice_layout);
		((Dialog) primary).setCancelable(false);

		// These lookups need the content view set just above; Android also requires the no-title
		// request to come before setContentView.
		final AutoResizeTextView serviceName = ((Dialog) primary).findViewById(R.id.serviceName);
		final AutoResizeTextView userAccount = ((Dialog) primary).findViewById(R.id.userAccount);
		final TextView deleteInfo = ((Dialog) primary).findViewById(R.id.deleteInfo);


		// Defaults kept when the token has no service: a null id and the localized unknown text as
		// the displayed name.
		String serviceId = null;
		String serviceNameStr = ((TokenBaseActivity) secondary).getString(R.string.unknown);

		// If Service(Website) of T4Token is Not NULL
		if(((T4Token) tertiary).getService() != null)
		{
			serviceId = ((T4Token) tertiary).getService().companyUrl;
			serviceNameStr = ((T4Token) tertiary).getService().serviceName;
		}

		serviceName.setText(serviceNameStr);
		userAccount.setText(((T4Token) tertiary).getLabel());


		// Token not found
		if(((T4Token) tertiary).getStatus() == T4TokenStatus.TOKEN_NOT_FOUND)
		{
			// serviceId is still null here when the token has no service, so the unknown text is
			// passed into the message format instead.
			deleteInfo.setText(((TokenBaseActivity) secondary).getString(R.string.delete_service_info_not_found, serviceId != null ? serviceId : ((TokenBaseActivity) secondary).getString(R.string.unknown)));
		}

		else
		{
			// Only when AppUtils.isNotEmpty accepts the company URL does the message include it;
			// otherwise the variant without a site is shown.
			if(AppUtils.isNotEmpty(serviceId))
			{
				deleteInfo.setText(((TokenBaseActivity) secondary).getString(R.string.delete_service_info_site, serviceId));
			}

			else
			{
				deleteInfo.setText(((TokenBaseActivity) secondary).getString(R.string.delete_service_info_no_site));
			}

		}


		LinearLayout cancelButton = ((Dialog) primary).findViewById(R.id.cancel);
		LinearLayout confirmButton = ((Dialog) primary).findViewById(R.id.confirm);

		// Both listeners receive this runner plus an action index, 0 for cancel and 1 for confirm;
		// what each index does is decided inside TokenActionClickListener.
		cancelButton.setOnClickListener(new TokenActionClickListener(this, 0));
		confirmButton.setOnClickListener(new TokenActionClickListener(this, 1));

		((Dialog) primary).show();
	}

	@Override
	public void onSuccess()
	{
		// Used as Realm's success callback: each kind forwards the ServiceResponse in primary and
		// the result in secondary to the callback reached through tertiary, with the result's type
		// cast per kind.
		switch(kind)
		{
			case 6 :
				((ResultCallback) ((TokenResponseHandler) tertiary).payload).onResult
				( (ServiceResponse) primary, (byte[]) secondary);
				break;

			case 7 :
				((PushAuthListResponseHandler) tertiary).callback.onResult
				( (ServiceResponse) primary, (T4PushAuthentication) secondary);
				break;

			case 9 :
				((PushAuthListResponseHandler) tertiary).callback.onResult
				( (ServiceResponse) primary, (ArrayList) secondary);
				break;

			// Every kind other than 6, 7 and 9 is read as a certificate handler whose result is a
			// byte array.
			default:
				((SecurePinCertificateResponseHandler) tertiary).callback.onResult
				( (ServiceResponse) primary, (byte[]) secondary);
		}
	}

	/**
	 * Returns false only when a UI notification is wanted but the app is in the foreground;
	 * returns true both after posting and when the message carries the no-UI flag.
	 */
	public boolean showNotification()
	{
		// A set gcm.n.noui flag skips all work below, yet the method still reports true.
		if(!((TaggedWrapper) tertiary).getBooleanParam("gcm.n.noui"))
		{

			// Counts as foreground only when the keyguard is not restricting input and this
			// process appears in the running list with importance 100; a locked screen therefore
			// always leads to posting.
			boolean isInForeground = false;

			KeyguardManager keyguardManager = (KeyguardManager) ((Context) secondary).getSystemService(Context.KEYGUARD_SERVICE);
			if (!keyguardManager.inKeyguardRestrictedInputMode())
			{
				int myPid = android.os.Process.myPid();
				List<ActivityManager.RunningAppProcessInfo> pids = ((ActivityManager) ((Context) secondary).getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
				// getRunningAppProcesses may return null, which leaves isInForeground false.
				if (pids != null)
				{
					Iterator<ActivityManager.RunningAppProcessInfo> iterator = pids.iterator();

					while(iterator.hasNext())
					{
						ActivityManager.RunningAppProcessInfo pid = iterator.next();
						if (pid.pid == myPid && pid.importance == 100)
						{
							isInForeground = true;
							break;
						}
					}
				}
			}

			// The image download is started before the notification is built so it runs while the
			// rest is assembled; its result is awaited near the end with a five second limit.
			if (!isInForeground)
			{
				String imageUrl = ((TaggedWrapper) tertiary).getStringParam("gcm.n.image");
				ImageDownload imageDL = null;
				if (!TextUtils.isEmpty(imageUrl))
				{
					try
					{
						// A malformed URL is only logged, leaving imageDL null so no download is
						// attempted and no image wait happens later.
						imageDL = new ImageDownload(new URL(imageUrl));
					}

					catch (MalformedURLException e)
					{
						Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + imageUrl);
					}
				}

				if (imageDL != null)
				{
					// imageDL keeps both the executor's future and the completion source's task;
					// the task is what the code near the end waits on.
					TaskCompletionSource taskSource = new TaskCompletionSource();
					imageDL.future = ((ExecutorService) primary).submit(new ImageDownloadTask(imageDL, 11, taskSource));

					imageDL.task = taskSource.task;
				}

				Context context = (Context) secondary;
				TaggedWrapper data = (TaggedWrapper) tertiary;

				// Shared counter giving each pending intent below its own request code through
				// incrementAndGet.
				AtomicInteger notificationIdProvider = NotificationUtils.requestCounter;
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				// Manifest meta-data supplies the default channel, icon and color; when it cannot
				// be read, Bundle.EMPTY is used so the later getString and getInt calls return
				// their defaults.
				Bundle meta;
				try
				{
					ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					meta = ai != null && ai.metaData != null ? ai.metaData : Bundle.EMPTY;
				}

				catch (PackageManager.NameNotFoundException e)
				{
					Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
					meta = Bundle.EMPTY;
				}

				// Channel choice goes in order: the channel named in the message, then the
				// manifest default, then a fallback channel; a named candidate is used only if
				// NotificationManager already has it.
				String tag = data.getStringParam("gcm.n.android_channel_id");
				String channelId = null;
				// Channels are used only from API 26 and only when the app also targets 26 or
				// higher; otherwise channelId stays null.
				if (Build.VERSION.SDK_INT >= 26)
				{
					try
					{
						if (context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion >= 26)
						{
							NotificationManager notificationManager = (NotificationManager) NotificationServices.getNotificationManager(context);
							if (!TextUtils.isEmpty(tag))
							{
								if (notificationManager.getNotificationChannel(tag) != null)
								{
									channelId = tag;
								}
								else
								{
									Log.w("FirebaseMessaging", "Notification Channel requested (" + tag + ") has not been created by the app. Manifest configuration, or default, value will be used.");
								}
							}

							if (channelId == null)
							{
								tag = meta.getString("com.google.firebase.messaging.default_notification_channel_id");
								if (!TextUtils.isEmpty(tag))
								{
									if (notificationManager.getNotificationChannel(tag) != null)
									{
										channelId = tag;
									}
									else
									{
										Log.w("FirebaseMessaging", "Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used.");
									}
								}
								else
								{
									Log.w("FirebaseMessaging", "Missing Default Notification Channel metadata in AndroidManifest. Default value will be used.");
								}
							}

							// The fallback channel is created only if none exists yet, so repeated
							// messages reuse it under the same fixed id.
							if (channelId == null)
							{
								// Create the fallback channel once
								if (ChannelCompat.findFallbackChannel(notificationManager) == null)
								{
									// getIdentifier returns 0 when the label resource is absent,
									// in which case the literal name Misc is used.
									int fallbackChannelResId = context.getResources().getIdentifier("fcm_fallback_notification_channel_label", "string", context.getPackageName());
									String fallbackChannelName;
									if (fallbackChannelResId == 0)
									{
										Log.e("FirebaseMessaging", "String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name.");
										fallbackChannelName = "Misc";
									}
									else
									{
										fallbackChannelName = context.getString(fallbackChannelResId);
									}

									notificationManager.createNotificationChannel(ChannelCompat.buildChannel(fallbackChannelName));
								}

								channelId = "fcm_fallback_notification_channel";
							}
						}
					}
					catch (PackageManager.NameNotFoundException e)
					{
						// No channel is used then
					}
				}

				// tag now carries the chosen channel id into the builder; it is null below API 26,
				// for older targets, or when the app info lookup failed.
				tag = channelId;
				packageName = context.getPackageName();
				Resources resources = context.getResources();
				PackageManager pmini = context.getPackageManager();
				NotificationBuilder builder = new NotificationBuilder(context, tag);
				// Title and body are set only when non-empty, each passed through limitLength; the
				// body also becomes the big-text style, and a later setStyle call with the picture
				// style follows if an image loads.
				String title = data.getLocalizedMessage(resources, packageName, "gcm.n.title");
				if (!TextUtils.isEmpty(title))
				{
					builder.contentTitle = NotificationBuilder.limitLength(title);
				}

				String body = data.getLocalizedMessage(resources, packageName, "gcm.n.body");
				if (!TextUtils.isEmpty(body))
				{
					builder.contentText = NotificationBuilder.limitLength(body);
					BigTextStyle bigTextStyle = new BigTextStyle();
					bigTextStyle.bigText = NotificationBuilder.limitLength(body);
					builder.setStyle(bigTextStyle);
				}

				// Icon lookup tries a drawable then a mipmap named by gcm.n.icon, then the
				// manifest default, then the app's own icon, and finally the system default app
				// icon; each later step runs only while icon is still 0 or invalid, so a name
				// found only as a mipmap yields the mipmap id.
				int icon = 0;
				String iconName = data.getStringParam("gcm.n.icon");
				int iconResId;
				if (!TextUtils.isEmpty(iconName))
				{
					iconResId = resources.getIdentifier(iconName, "drawable", packageName);
					if (iconResId != 0 && NotificationUtils.isValidResource(iconResId, resources))
					{
						icon = iconResId;
					}

					else
					{
						iconResId = resources.getIdentifier(iconName, "mipmap", packageName);
						if (iconResId != 0 && NotificationUtils.isValidResource(iconResId, resources))
						{
							icon = iconResId;
						}

						else
						{
							Log.w("FirebaseMessaging", "Icon resource " + iconName + " not found. Notification will use default icon.");
						}
					}
				}

				if (icon == 0)
				{
					iconResId = meta.getInt("com.google.firebase.messaging.default_notification_icon", 0);
					if (iconResId != 0 && NotificationUtils.isValidResource(iconResId, resources))
					{
						icon = iconResId;
					}
				}

				if (icon == 0 || !NotificationUtils.isValidResource(icon, resources))
				{
					try
					{
						iconResId = pmini.getApplicationInfo(packageName, 0).icon;
						icon = iconResId;
					}

					catch (PackageManager.NameNotFoundException e)
					{
						Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
					}
				}

				if (icon == 0 || !NotificationUtils.isValidResource(icon, resources))
				{
					icon = android.R.drawable.sym_def_app_icon;
				}

				builder.notification.icon = icon;
				// gcm.n.sound2 takes precedence; gcm.n.sound is read only when it is empty.
				String sound = data.getStringParam("gcm.n.sound2");
				if (TextUtils.isEmpty(sound))
				{
					sound = data.getStringParam("gcm.n.sound");
				}

				Uri sound1;
				if (TextUtils.isEmpty(sound))
				{
					sound1 = null;
				}

				else if (!"default".equals(sound) && resources.getIdentifier(sound, "raw", packageName) != 0)
				{
					sound1 = Uri.parse("android.resource://" + packageName + "/raw/" + sound);
				}

				else
				{
					sound1 = RingtoneManager.getDefaultUri(2);
				}

				if (sound1 != null)
				{
					builder.notification.sound = sound1;
					builder.notification.audioStreamType = -1;
					builder.notification.audioAttributes = (new AudioAttributes.Builder()).setContentType(4).setUsage(5).build();
				}

				// The tap target is chosen in order: the click action limited to this package,
				// then a VIEW intent for gcm.n.link_android or gcm.n.link, then the launcher
				// intent; if none yields an intent, no content intent is set.
				Intent intent = null;
				String clickAction = data.getStringParam("gcm.n.click_action");
				if (!TextUtils.isEmpty(clickAction))
				{
					intent = new Intent(clickAction);
					intent.setPackage(packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				else
				{
					String link = data.getStringParam("gcm.n.link_android");
					if (TextUtils.isEmpty(link))
					{
						link = data.getStringParam("gcm.n.link");
					}

					if (!TextUtils.isEmpty(link))
					{
						intent = new Intent("android.intent.action.VIEW");
						intent.setPackage(packageName);
						intent.setData(Uri.parse(link));
					}

					else
					{
						intent = pmini.getLaunchIntentForPackage(packageName);
						if (intent == null)
						{
							Log.w("FirebaseMessaging", "No activity found to launch app");
						}
					}
				}

				PendingIntent contentIntent = null;
				if (intent != null)
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// data.value must be a Bundle; keys are removed from a copy while iterating
					// the original's key set, so the iteration never sees its own bundle change.
					// For keys gcm.n.title and orderId, only orderId reaches the intent.
					Bundle extras = (Bundle) data.value;
					Bundle payloadData = new Bundle(extras);

					// Strip the notification keys from the copy
					for (String key : extras.keySet())
					{
						if (key.startsWith("google.c.") || key.startsWith("gcm.n.") || key.startsWith("gcm.notification."))
						{
							payloadData.remove(key);
						}
					}

					intent.putExtras(payloadData);
					// Analytics data is attached only when google.c.a.e is set, and the same flag
					// gates the dismiss intent below.
					if (data.getBooleanParam("google.c.a.e"))
					{
						intent.putExtra("gcm.n.analytics_data", data.filterBundle());
					}

					// Each pending intent takes a fresh request code from the shared counter; the
					// flag value passed depends on the API level.
					contentIntent = PendingIntent.getActivity(context, notificationIdProvider.incrementAndGet(), intent, Build.VERSION.SDK_INT >= 23 ? 1140850688 : 1073741824);
				}

				builder.contentIntent = contentIntent;
				PendingIntent deleteIntent = null;
				// The dismiss broadcast wraps the dismiss event intent inside an intent addressed
				// to the named receiver component, carried under the wrapped_intent extra.
				if (data.getBooleanParam("google.c.a.e"))
				{
					Intent deleteEventIntent = (new Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS")).putExtras(data.filterBundle());
					deleteIntent = PendingIntent.getBroadcast(context, notificationIdProvider.incrementAndGet(), (new Intent("com.google.firebase.MESSAGING_EVENT")).setComponent(new ComponentName(context, "com.google.firebase.iid.FirebaseInstanceIdReceiver")).putExtra("wrapped_intent", deleteEventIntent), Build.VERSION.SDK_INT >= 23 ? 1140850688 : 1073741824);
				}

				if (deleteIntent != null)
				{
					builder.notification.deleteIntent = deleteIntent;
				}

				// Color comes from gcm.n.color when it parses, otherwise from the manifest color
				// resource; a string such as blue-ish is logged and falls through to the manifest
				// value.
				Integer color = null;
				String colorValue = data.getStringParam("gcm.n.color");
				if (!TextUtils.isEmpty(colorValue))
				{
					try
					{
						color = Color.parseColor(colorValue);
					}
					catch (IllegalArgumentException e)
					{
						Log.w("FirebaseMessaging", "Color is invalid: " + colorValue + ". Notification will use default color.");
					}
				}

				if (color == null)
				{
					int colorResId = meta.getInt("com.google.firebase.messaging.default_notification_color", 0);
					if (colorResId != 0)
					{
						try
						{
							color = ContextColors.getColor(context, colorResId);
						}
						catch (Resources.NotFoundException e)
						{
							Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.");
						}
					}
				}

				if (color != null)
				{
					builder.color = color;
				}

				// Notifications are cleared on tap unless gcm.n.sticky is set, in which case the
				// auto-cancel flag is explicitly removed.
				boolean shouldClearNotification = !data.getBooleanParam("gcm.n.sticky");
				if (shouldClearNotification)
				{
					builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}

				else
				{
					builder.notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
				}

				boolean localOnly = data.getBooleanParam("gcm.n.local_only");
				builder.localOnly = localOnly;
				String ticker = data.getStringParam("gcm.n.ticker");
				if (ticker != null)
				{
					builder.notification.tickerText = NotificationBuilder.limitLength(ticker);
				}

				// Out-of-range values are logged and dropped rather than clamped: priority must
				// lie in -2..2, visibility in -1..1 and count must not be negative, so a priority
				// of 3 leaves the builder's own default.
				Integer notificationPriority = data.getIntegerParam("gcm.n.notification_priority");
				if (notificationPriority != null && (notificationPriority < -2 || notificationPriority > 2))
				{
					Log.w("FirebaseMessaging", "notificationPriority is invalid " + notificationPriority + ". Skipping setting notificationPriority.");
					notificationPriority = null;
				}

				if (notificationPriority != null)
				{
					builder.priority = notificationPriority;
				}

				Integer visibility = data.getIntegerParam("gcm.n.visibility");
				if (visibility != null && (visibility.intValue() < -1 || visibility.intValue() > 1))
				{
					Log.w("NotificationParams", "visibility is invalid: " + visibility + ". Skipping setting visibility.");
					visibility = null;
				}

				if (visibility != null)
				{
					builder.visibility = visibility;
				}

				Integer notificationCount = data.getIntegerParam("gcm.n.notification_count");
				if (notificationCount != null && notificationCount < 0)
				{
					Log.w("FirebaseMessaging", "notificationCount is invalid: " + notificationCount + ". Skipping setting notificationCount.");
					notificationCount = null;
				}

				if (notificationCount != null)
				{
					builder.number = notificationCount;
				}

				// The event time must parse as a long; when it does, the builder shows the time
				// and uses it as the notification's when value.
				String eventTimeValue = data.getStringParam("gcm.n.event_time");
				Long eventTime = null;
				if (!TextUtils.isEmpty(eventTimeValue))
				{
					try
					{
						eventTime = Long.parseLong(eventTimeValue);
					}
					catch (NumberFormatException e)
					{
						Log.w("NotificationParams", "Couldn't parse value of " + TaggedWrapper.withoutNotificationPrefix("gcm.n.event_time") + "(" + eventTimeValue + ") into a long");
					}
				}

				if (eventTime != null)
				{
					builder.showWhen = true;
					builder.notification.when = eventTime.longValue();
				}

				long[] vibrateTimings = null;
				JSONArray vibrateTimingsArray = data.getJsonArrayParam("gcm.n.vibrate_timings");

				if (vibrateTimingsArray != null)
				{
					try
					{
						// A vibration pattern needs at least two entries: [] or [500] are
						// rejected, [0, 500] is kept. optLong turns a non-numeric entry into 0
						// rather than failing.
						if (vibrateTimingsArray.length() <= 1)
						{
							throw new JSONException("vibrateTimings have invalid length");
						}

						int len = vibrateTimingsArray.length();
						long[] vibrateTimingsArrayLong = new long[len];

						for(int i = 0; i < len; ++i)
						{
							vibrateTimingsArrayLong[i] = vibrateTimingsArray.optLong(i);
						}

						vibrateTimings = vibrateTimingsArrayLong;
					}
					catch (JSONException | NumberFormatException e)
					{
						Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimingsArray + ". Skipping setting vibrateTimings.");
					}
				}

				if (vibrateTimings != null)
				{
					builder.notification.vibrate = vibrateTimings;
				}

				int[] lightSettings = null;
				JSONArray lightSettingsArray = data.getJsonArrayParam("gcm.n.light_settings");
				if (lightSettingsArray != null)
				{
					// Light settings need exactly three entries, a color string then on and off
					// durations: ["#FF0000", 100, 200] gives a red LED lit 100 ms and dark 200 ms.
					int[] values = new int[3];

					try
					{
						if (lightSettingsArray.length() != 3)
						{
							throw new JSONException("lightSettings don't have all three fields");
						}

						int color2 = Color.parseColor(lightSettingsArray.optString(0));
						// One parsed color value is rejected with the transparency message; an
						// unknown color string makes parseColor throw IllegalArgumentException,
						// and both cases reach the second catch, which logs the message.
						if (color2 == -16777216)
						{
							throw new IllegalArgumentException("Transparent color is invalid");
						}

						values[0] = color2;
						values[1] = lightSettingsArray.optInt(1);
						values[2] = lightSettingsArray.optInt(2);

						lightSettings = values;
					}

					catch (JSONException e)
					{
						Log.w("NotificationParams", "LightSettings is invalid: " + lightSettingsArray + ". Skipping setting LightSettings");
					}

					catch (IllegalArgumentException e)
					{
						Log.w("NotificationParams", "LightSettings is invalid: " + lightSettingsArray + ". " + e.getMessage() + ". Skipping setting LightSettings");
					}
				}

				if (lightSettings != null)
				{
					int lightsColor = lightSettings[0];
					int lightsOn = lightSettings[1];
					int lightsOff = lightSettings[2];
					builder.notification.ledARGB = lightsColor;
					builder.notification.ledOnMS = lightsOn;
					builder.notification.ledOffMS = lightsOff;
					int mask2 = builder.notification.flags;
					// The lowest flag bit is set only when both durations are non-zero and cleared
					// otherwise.
					mask2 = (lightsOn != 0 && lightsOff != 0) ? mask2 | 1 : mask2 & -2;

					builder.notification.flags = mask2;
				}

				// Each default_* boolean adds its own bit to defaults; the light default also
				// forces the same lowest flag bit that explicit light settings use.
				int defaults = 0;
				if (data.getBooleanParam("gcm.n.default_sound"))
				{
					defaults |= 1;
				}

				if (data.getBooleanParam("gcm.n.default_vibrate_timings"))
				{
					defaults |= 2;
				}

				if (data.getBooleanParam("gcm.n.default_light_settings"))
				{
					defaults |= 4;
				}

				builder.notification.defaults = defaults;
				if ((defaults & 4) != 0)
				{
					builder.notification.flags |= 1;
				}

				// Without gcm.n.tag the tag is made unique from uptime, so each message gets its
				// own notification; with a tag, a new message replaces the earlier one posted
				// under the same tag and id 0.
				String tag1 = data.getStringParam("gcm.n.tag");
				if (TextUtils.isEmpty(tag1))
				{
					tag1 = "FCM-Notification:" + SystemClock.uptimeMillis();
				}

				// Waits up to five seconds for the image started earlier; on success it becomes
				// the large icon and the big picture, with the big large icon cleared. A failure
				// only logs, and on timeout or interrupt the download is closed and the
				// notification goes out without the image.
				if (imageDL != null)
				{
					try
					{
						TaskImpl imageTask = imageDL.task;
						Checks.checkNotNull(imageTask);
						Bitmap image = (Bitmap) VisionUtils.awaitTask(imageTask, 5L, TimeUnit.SECONDS);
						builder.setLargeIcon(image);
						BigPictureStyle bigPicture = new BigPictureStyle();
						IconCompat pictureIcon;
						if (image == null)
						{
							pictureIcon = null;
						}
						else
						{
							pictureIcon = new IconCompat(1);
							pictureIcon.mObj1 = image;
						}
						bigPicture.bigPicture = pictureIcon;
						bigPicture.bigLargeIcon = null;
						bigPicture.bigLargeIconSet = true;
						builder.setStyle(bigPicture);
					}
					catch (ExecutionException e)
					{
						Log.w("FirebaseMessaging", "Failed to download image: " + e.getCause());
					}
					catch (InterruptedException e)
					{
						Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
						imageDL.close();
						// Restores the interrupt flag that catching the exception cleared, so
						// callers can still see it.
						Thread.currentThread().interrupt();
					}

					catch (TimeoutException e)
					{
						Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
						imageDL.close();
					}
				}

				((NotificationManager) ((Context) secondary).getSystemService(Context.NOTIFICATION_SERVICE)).notify(tag1, 0, builder.build());
			}
			else
			{
				return false;
			}
		}
		return true;
	}


	@Override
	public void execute(Realm realm)
	{
		// Realm transaction body: secondary is an already loaded RConfig or null, primary the key
		// and tertiary the value; a missing entry is created and keyed before the value is
		// written, so one call both inserts and updates.
		RConfig config = ((RConfig) secondary);

		/* Create a new entry if none exists */

		if(config == null)
		{
			config = realm.createObject(RConfig.class);
			config.setKey((String) primary);
			config.setValue((String) tertiary);
		}

		else
		{
			config.setValue((String) tertiary);
		}

	}

	@Override
	public void onResponseReceived(ServiceResponse response1)
	{
		// cert stays null if parsing fails, and rb is opened only on the success path of kind 4.
		X509Certificate cert = null;
		Realm rb = null;

		switch(kind)
		{
			// Kind 4 looks up the signing certificate named by primary and verifies the QR bytes
			// in tertiary with it; the Realm instance is closed on every path before the callback
			// runs, and error responses go straight to the callback with null results.
			case 4 :
			{
				if(response1.isError())
				{
					((DispatchingCallback) secondary).handleBarcodeResponse(response1, null, null, null);
				}

				else
				{
					rb = Realm.getDefaultInstance();
					
					RealmQuery<RCertificates> query = rb.where(RCertificates.class);
					query.equalTo("certificateName", (String) primary);
					
					RCertificates qrcer = query.findFirst();
					if(qrcer == null)
					{
						// Closed before reporting -51 so no instance stays open on this path.
						rb.close();
						((DispatchingCallback) secondary).handleBarcodeResponse(new ServiceResponse(-51, "Signing certificate not found"), null, null, null);
					}
					
					else
					{
						try
						{
							cert = T4ID.parseCertificate(qrcer.getCertificateData());
							rb.close();
						}
						
						catch(CertificateException ce)
						{
							rb.close();
							ce.printStackTrace();
						}
						
						T4ID.verifyQrPayload((byte[]) tertiary, cert, (DispatchingCallback) secondary);
					}
					
				}
				
				break;
			}
			
			// Kind 8 copies the status JSON into the push authentication in tertiary, then saves
			// it through an asynchronous Realm transaction; errors go to the ResponseCallback in
			// primary.
			case 8 :
			{
				// JSON errors, including a non-integer status, and any IllegalArgumentException
				// from the conversions become a -103 response to primary.
				try
				{
					if(response1.isError())
					{
						Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "getOOBStatus error: " + response1.message);
						
						((ResponseCallback) primary).onResponseReceived(response1);
					}
					
					else
					{
						final JSONObject jo = new JSONObject(response1.body);
						
						if(jo.has("status"))
						{
							T4PushAuthentication.writeStatus((T4PushAuthentication) tertiary, T4PushAuthStatus.fromResponseStatus(jo.getInt("status")));
							
							if(jo.has("trxErrorCode"))
							{
								T4PushAuthentication.writeFailureCode((T4PushAuthentication) tertiary, T4PAFailureCode.fromInt(jo.getInt("trxErrorCode")));
							}
							
							else
							{
								T4PushAuthentication.writeFailureCode((T4PushAuthentication) tertiary, T4PAFailureCode.None);
							}
							
							// A NEW status that arrives with a failure code other than None is
							// changed to RETRY before saving.
							if((T4PushAuthentication.readFailureCode((T4PushAuthentication) tertiary) != T4PAFailureCode.None) && (T4PushAuthentication.readStatus((T4PushAuthentication) tertiary) == T4PushAuthStatus.NEW))
							{
								T4PushAuthentication.writeStatus((T4PushAuthentication) tertiary, T4PushAuthStatus.RETRY);
							}
							
							if(jo.has("trxErrorMessage"))
							{
								T4PushAuthentication.writeFailureMessage((T4PushAuthentication) tertiary, jo.getString("trxErrorMessage"));
							}
							
							else
							{
								// An absent message clears any earlier failure message instead of
								// keeping it.
								T4PushAuthentication.writeFailureMessage((T4PushAuthentication) tertiary, null);
							}
							
							/* Persist the updated push authentication in Realm */
							T4ID.getRealm().executeTransactionAsync(new ResultDispatcher(this, 13), new ResponseDispatcher(this, 5, response1), new TaskCallbacks(this, 12));
						}
						
						else
						{
							((ResponseCallback) primary).onResponseReceived(new ServiceResponse(-103, "missing [status]"));
						}
					}
				}
				
				catch(JSONException | IllegalArgumentException e)
				{
					Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication", "getOOBStatus error: " + e.getMessage(), e);
					((ResponseCallback) primary).onResponseReceived(new ServiceResponse(-103, "getOOBStatus error"));
				}
				
				break;
			}
			
			// Kind 12 stores the label from primary and saves the token only on success; secondary
			// is notified with the original response either way.
			case 12 :
			{
				if(!response1.isError())
				{
					/* Store the new label and save the token */
					T4Token.setLabelOf((T4Token) tertiary, (String) primary);
					T4Token.clearRequiredShareOnBackend((T4Token) tertiary);
					((T4Token) tertiary).save();
				}
				
				((ResponseCallback) secondary).onResponseReceived(response1);
				break;
			}
			
			case 15 :
			{
				if(!response1.isError())
				{
					/* Set The Next OTP Available Time*/
					if(((T4Otp) primary).getOtpType() == T4OtpType.OTP_TIME_BASED)
					{
						// Next available time is the OTP's generation time plus the step times
						// 1000: generated at 1000000 with a step of 30 gives 1030000.
						T4Token.setNextOtpAvailableTimeOf((T4Token) tertiary, ((T4Otp) primary).getTimeBasedGenerationTime() + T4Token.getOtpTimeStepOf((T4Token) tertiary) * 1000);
					}
					
					/* Save the token */
					T4Token.clearRequiredShareOnBackend((T4Token) tertiary);
					((T4Token) tertiary).save();
				}
				
				((ResponseCallback) secondary).onResponseReceived(response1);
				break;
			}
			
			// Handles the result of setting a PIN: errors go to the token's OTP sync callback; on
			// success the PIN in primary is stored, then biometric tokens go through
			// VisionUtils.startBiometric on the activity in secondary, PIN tokens sync only with a
			// non-empty PIN, and the rest sync at once.
			default :
			{
				if(response1.isError())
				{
					T4Token.getOtpSyncCallbackOf((T4Token) tertiary).onError(response1.statusCode, response1.message);
				}
				
				else
				{
					/* Set PIN of T4Token Instance*/
					T4Token.setPinOf((T4Token) tertiary, (String) primary);
					
					T4ProtectionType protectionType = T4Token.getProtectionOf((T4Token) tertiary);
					
					if(protectionType == T4ProtectionType.T4_PROTECTION_BIOMETRIC)
					{
						VisionUtils.startBiometric(((Activity) secondary), new ResponseCallbacks(this, 13));
					}
					
					else if(protectionType.isPinProtection())
					{
						// A PIN protected token needs a non-empty PIN
						
						if(VisionUtils.hasValue(T4Token.getPinOf((T4Token) tertiary)))
						{
							T4Token.syncOtpsForCallback((T4Token) tertiary);
						}
						
						else
						{
							// Reports -5 to the sync callback instead of syncing.
							T4Token.getOtpSyncCallbackOf((T4Token) tertiary).onError(-5, "Pin is empty for PIN protected token");
						}
						 
					}
					
					else
					{
						T4Token.syncOtpsForCallback((T4Token) tertiary);
					}
				}
				
				break;
			}
		}
	}

	@Override
	public void onResult(ServiceResponse sr, Object obj1)
	{
		// Both branches report the token id from primary; on error they pass the incoming
		// response, on success the response stored earlier in secondary rather than sr.
		switch(kind)
		{
			case 13 :
			{
				// Kind 13 reaches the caller's callback through the payload of a
				// ResponseDispatcher, while other kinds read it from the TokenResponseCallback that started the fetch.
				if(sr.isError())
				{
					((ResultCallback) ((ResponseDispatcher) tertiary).payload).onResult(sr, ((T4Token) primary).getTokenId());
				}
				
				else
				{
					((ResultCallback) ((ResponseDispatcher) tertiary).payload).onResult((ServiceResponse) secondary, ((T4Token) primary).getTokenId());
				}
				
				break;
			}
			
			default :
			{
				// Other kinds cast tertiary to a TokenResponseCallback and call its callback
				// field.
				if(sr.isError())
				{
					((app.remote.callbacks.TokenResponseCallback) tertiary).callback.onResult(sr, ((T4Token) primary).getTokenId());
				}
				
				else
				{
					((app.remote.callbacks.TokenResponseCallback) tertiary).callback.onResult((ServiceResponse) secondary, ((T4Token) primary).getTokenId());
				}
				
				break;
			}
		}
	}
}

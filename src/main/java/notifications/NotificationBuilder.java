/*
 * Gathers a notification's parts in public fields and in a raw Notification used only to hold
 * them, then build() copies everything into a platform Notification.Builder. The channel
 * constructor is used on API 26 and up when channelId is set, and the plain constructor otherwise.
 * After sound and style are applied, the holder's flags are ORed onto the built notification. The
 * caller sets the fields between construction and build().
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Collects a notification's parts and builds it with the platform builder. The fields of
 * notification (icon, sound, lights, vibration, flags...) are set directly by the caller.
 */
public class NotificationBuilder {
    /** Texts longer than this are cut. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    /**
     * Kept for build(), which needs a context to create the platform builder.
     */
    public final Context context;
    public String channelId;
    /**
     * Holds the raw parts the caller sets directly; build() reads from it and never returns it.
     */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public Object style;
    public int priority;
    public int color;
    public int visibility;
    public int number;
    public boolean localOnly;
    public boolean showWhen = true;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // This stamps the creation time, so the shown timestamp is the construction time unless
        // the caller overwrites when.
        notification.when = System.currentTimeMillis();
        // This is the stream build() uses when a sound is set without audio attributes.
        notification.audioStreamType = Notification.STREAM_DEFAULT;
    }

    /**
     * The text is cut to its first 5120 characters, so a 6000-character text loses its last 880.
     * Null and shorter texts come back unchanged.
     */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
        return this;
    }

    /** A BigTextStyle or a BigPictureStyle. */
    public NotificationBuilder setStyle(Object style) {
        this.style = style;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Before API 26 the channel id is ignored, because the one-argument constructor is taken.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setWhen(notification.when)
                .setShowWhen(showWhen)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setTicker(notification.tickerText)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setDefaults(notification.defaults)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setPriority(priority)
                .setColor(color)
                .setVisibility(visibility)
                .setLocalOnly(localOnly);
        // With no sound set, setSound is never called, and only the defaults bits can bring a
        // sound. When audio attributes are present they win over the stream type.
        if (notification.sound != null) {
            if (notification.audioAttributes != null) {
                builder.setSound(notification.sound, notification.audioAttributes);
            } else {
                builder.setSound(notification.sound, notification.audioStreamType);
            }
        }
        if (style instanceof BigTextStyle) {
            builder.setStyle(new Notification.BigTextStyle().bigText(((BigTextStyle) style).bigText));
        } else if (style instanceof BigPictureStyle) {
            BigPictureStyle picture = (BigPictureStyle) style;
            Notification.BigPictureStyle platformStyle = new Notification.BigPictureStyle();
            // Only a bitmap held in mObj1 is passed on. An icon of any other kind leaves the big
            // picture unset.
            if (picture.bigPicture != null && picture.bigPicture.mObj1 instanceof Bitmap) {
                platformStyle.bigPicture((Bitmap) picture.bigPicture.mObj1);
            }
            // If bigLargeIconSet is false, the normal large icon is kept. If it is true and there
            // is no bitmap, null is passed, which hides the large icon when expanded.
            if (picture.bigLargeIconSet) {
                platformStyle.bigLargeIcon(picture.bigLargeIcon != null && picture.bigLargeIcon.mObj1 instanceof Bitmap
                        ? (Bitmap) picture.bigLargeIcon.mObj1 : null);
            }
            builder.setStyle(platformStyle);
        }
        Notification built = builder.build();
        // The OR keeps the flags the builder derived, such as auto-cancel, and adds every other
        // caller flag. For example, FLAG_ONGOING_EVENT set on the holder survives even though no
        // builder setter receives it.
        built.flags |= notification.flags;
        return built;
    }
}

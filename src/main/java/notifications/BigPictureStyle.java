package notifications;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Shows a picture in an expanded notification; bigLargeIcon replaces the large icon there when
 * bigLargeIconSet (null hides it).
 */
public final class BigPictureStyle {
    public IconCompat bigPicture;
    public IconCompat bigLargeIcon;
    public boolean bigLargeIconSet;
}

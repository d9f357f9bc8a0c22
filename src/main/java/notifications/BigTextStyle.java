package notifications;

/**
 * Shows the whole text of an expanded notification.
 */
public final class BigTextStyle {
    public CharSequence bigText;
}

package support;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the android: attributes of a drawable or color XML tag; a value the tag does not name
 * falls back to the given default.
 */
public final class PermissionChecker {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private PermissionChecker() {
    }

    /**
     * Themed when a theme is given.
     */
    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet attrs, int[] styleable) {
        return theme == null ? res.obtainAttributes(attrs, styleable) : theme.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue(ANDROID_NS, name) != null;
    }

    public static float getNamedFloat(TypedArray a, XmlPullParser parser, String name, int index, float defaultValue) {
        return hasAttribute(parser, name) ? a.getFloat(index, defaultValue) : defaultValue;
    }

    public static int getNamedInt(TypedArray a, XmlPullParser parser, String name, int index, int defaultValue) {
        return hasAttribute(parser, name) ? a.getInt(index, defaultValue) : defaultValue;
    }
}

/*
 * Builds a ColorStateList from a selector element: each direct item child adds one state spec and
 * one color in document order, and lookup uses the first spec that matches.
 */
package colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import graphics.ColorHelper;

import styleable.Styleables;

import support.PermissionChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a &lt;selector&gt; color state list whose start tag the parser is on: each &lt;item&gt; gives
 * a color (with an optional alpha) and the states it applies to.
 */
public final class ColorStateListInflater {

    private ColorStateListInflater() {
    }

    public static ColorStateList inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        if (!parser.getName().equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + parser.getName());
        }
        // Depth of the selector's direct children; only items at exactly this depth are read.
        int innerDepth = parser.getDepth() + 1;
        List<int[]> stateSpecs = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int type;
        int depth;
        // Stops at the end of the document or at the selector's own end tag, the first END_TAG
        // shallower than innerDepth.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }
            TypedArray a = PermissionChecker.obtainAttributes(res, theme, attrs, Styleables.COLOR_STATE_LIST_ITEM);
            int color = a.getColor(0, 0xFFFF00FF);
            float alpha = a.getFloat(1, 1.0f);
            a.recycle();
            // Scales the color's alpha: 255 with alpha 0.5 gives round(127.5) = 128, and an alpha
            // above 1 is capped at 255.
            color = ColorHelper.withAlpha(color, Math.min(255, Math.round(Color.alpha(color) * alpha)));

            int count = attrs.getAttributeCount();
            int[] states = new int[count];
            int n = 0;
            for (int i = 0; i < count; i++) {
                int attr = attrs.getAttributeNameResource(i);
                if (attr != android.R.attr.color && attr != android.R.attr.alpha) {
                    // Every attribute except color and alpha is a state: true keeps its id and
                    // false negates it, so the item needs that state to be absent.
                    states[n++] = attrs.getAttributeBooleanValue(i, false) ? attr : -attr;
                }
            }
            // Cut to the n states that were found; an item with none matches every state.
            stateSpecs.add(StateSet.trimStateSet(states, n));
            colors.add(color);
        }
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        return new ColorStateList(stateSpecs.toArray(new int[0][]), colorArray);
    }
}

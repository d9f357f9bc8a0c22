/*
 * Bundles four unrelated behaviours behind one int and two object fields. It trims a stack trace
 * through a chain of filters with a size-limited fallback, and holds a complex color inflated from
 * an XML gradient or selector. It also encodes log data as JSON or through a registered object
 * encoder, and forwards a login response to a callback. Each constructor fills the fields for one
 * behaviour, and the matching methods cast them back to those types, so methods belong with
 * instances from their own constructor. For colors, inflate picks the form, and onStateChanged
 * keeps state in step with a selector's current color.
 */
package app.callback;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.appcompat.widget.n4_2;

import com.google.android.gms.internal.mlkit_vision_barcode.ed;
import com.google.android.gms.internal.mlkit_vision_barcode.fd;
import com.google.android.gms.internal.mlkit_vision_barcode.ne;
import com.google.android.gms.internal.mlkit_vision_barcode.oa;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u0_2;
import com.google.firebase.encoders.EncodingException;

import app.http.UrlParser;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import support.PermissionChecker;
import colors.ColorStateListInflater;
import styleable.Styleables;
import stacktrace.StackTraceTrimmer;
import trimming.FallbackTrimmer;
import json.JsonEncoderConfig;
import json.JsonWriterEncoder;
import encoding.Encoder;
import encoding.ObjectEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class GradientColorHolder implements StackTraceTrimmer, ResponseCallback {
    // What these fields hold depends on the constructor that was used.
    public int state;
    /**
     * Holds a filter array, an n4_2, a query map, a Shader (null for a selector), or a plain
     * Object, depending on the constructor.
     */
    public final Object payload;
    public Object extra;

    public GradientColorHolder(Object payload, int state, Object extra) {
        this.payload = payload;
        this.extra = extra;
        this.state = state;
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] elements) {
        // Traces no longer than state (1024 when built from filters) are returned unchanged
        // without touching the filters.
        if (elements.length <= this.state) {
            return elements;
        }

        StackTraceTrimmer[] filters = (StackTraceTrimmer[]) this.payload;
        int length = filters.length;
        StackTraceElement[] current = elements;

        // Each filter works on the original trace until one result is short enough.
        for (int i = 0; i < length; i++) {
            StackTraceTrimmer filter = filters[i];
            if (current.length <= this.state) {
                break;
            }
            // Each filter receives the untrimmed elements, so only the last filter run decides
            // current. Example: with state 1024, a 3000-frame trace, and filters giving 1500 then
            // 800 frames, the loop stops after the second filter and returns the 800 frames.
            current = filter.trim(elements);
        }

        if (current.length > this.state) {
            // If no filter gets under the limit, the FallbackTrimmer trims the last filter's
            // result, or the original trace when the filter array is empty.
            return ((FallbackTrimmer) this.extra).trim(current);
        }

        return current;
    }

    public GradientColorHolder(StackTraceTrimmer... filters) {
        // The limit 1024 and the FallbackTrimmer arguments 1024 and 1 apply only to instances
        // built from filters.
        this.state = 1024;
        this.payload = filters;
        this.extra = new FallbackTrimmer(1024, 1);
    }

    public final boolean isStateful2() {
        // Only the selector form, where payload is null and extra holds a ColorStateList, can be
        // stateful; a shader-backed holder always returns false.
        if ((Shader) payload == null) {
            ColorStateList list = (ColorStateList) extra;
            if (list != null && list.isStateful()) {
                return true;
            }
        }
        return false;
    }

    public final boolean onStateChanged(int[] stateSet) {
        if (isStateful2()) {
            ColorStateList list = (ColorStateList) extra;
            // The color for the given state set is cached in state, falling back to the list's
            // default color. True is returned only when it differs from the cached value, so
            // repeated calls with the same state set return false.
            int newColor = list.getColorForState(stateSet, list.getDefaultColor());
            if (newColor != state) {
                state = newColor;
                return true;
            }
        }
        return false;
    }

    public final byte[] encodeLogs(int logMode) {
        // True only for log mode 0.
        ((ed) extra).h = 1 == (logMode ^ 1);
        ed logConfig = (ed) extra;
        // This sets h and f on the ed held in extra and installs a new fd built from it into the
        // payload's field a. These changes stay on the shared objects after the call returns.
        logConfig.f = Boolean.FALSE;
        n4_2 n4Ready = (n4_2) this.payload;

        n4Ready.a = new fd(logConfig);

        try {
            ne.h();
            UrlParser settings = UrlParser.settingsFactory;
            // Mode 0 writes JSON with null values skipped and returns its UTF-8 bytes. Any other
            // mode writes through the encoder registered for oa into a byte array.
            if (logMode == 0) {
                n4_2 n4Ready2 = (n4_2) this.payload;
                oa esc = new oa(n4Ready2);
                JsonEncoderConfig jsonConfig = new JsonEncoderConfig();
                settings.registerEncoders(jsonConfig);
                jsonConfig.ignoreNullValues = true;
                StringWriter sw = new StringWriter();
                // An IOException while writing is swallowed, so whatever reached the StringWriter
                // is still returned as bytes.
                try {
                    JsonWriterEncoder jsonEncoder = new JsonWriterEncoder(sw, jsonConfig.objectEncoders,
                            jsonConfig.valueEncoders, jsonConfig.fallbackEncoder, jsonConfig.ignoreNullValues);
                    jsonEncoder.write(esc);
                    jsonEncoder.finish();
                    jsonEncoder.jsonWriter.flush();
                } catch (IOException e) {
                    // ignore
                }
                return sw.toString().getBytes("utf-8");
            }

            n4_2 n4Ready3 = (n4_2) this.payload;
            oa esc2 = new oa(n4Ready3);
            u0_2 u0Ready = new u0_2();
            settings.registerEncoders(u0Ready);
            // The writer gets copies of the registered maps, so later changes to u0Ready do not
            // affect this encoding.
            HashMap encoderMap = new HashMap(u0Ready.a);
            HashMap valueEncoderMap = new HashMap(u0Ready.b);
            t0_2 fallback = u0Ready.c;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                s0_2 s0Ready = new s0_2(baos, encoderMap, valueEncoderMap, fallback);
                Encoder encoder = (ObjectEncoder) encoderMap.get(oa.class);

                // This exception is not caught by the IOException handler below, so a missing
                // encoder for oa ends the call instead of returning empty bytes.
                if (encoder == null) {
                    throw new EncodingException("No encoder for " + oa.class);
                }

                encoder.encode(esc2, s0Ready);
            } catch (IOException e) {
                // ignore
            }

            return baos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            // Only the getBytes("utf-8") call in the JSON branch can raise this; it is rethrown
            // unchecked.
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
        }
    }

    public GradientColorHolder(n4_2 n4, int mode) {
        // The stored mode in state is not read by encodeLogs, which takes its own mode argument.
        this.extra = new ed(0);
        this.payload = n4;
        ne.h();
        this.state = mode;
    }

    public GradientColorHolder(int responseCode, HashMap queryParams, ResponseCallback callback) {
        // Login-callback form: onResponseReceived forwards this code, the query map and the
        // wrapped callback to UserAuth.
        this.state = responseCode;
        this.payload = queryParams;
        this.extra = callback;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        UserAuth.handleLoginResponse(response, this.state, (Map) this.payload, (ResponseCallback) this.extra);
    }

    public GradientColorHolder(androidx.camera.camera2.internal.compat.s_2 config) {
        this.payload = new Object();
        this.extra = config;
        this.state = 0;
    }

    public static GradientColorHolder inflate(Resources res, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlResourceParser parser = res.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips events until the first START_TAG (2) or END_DOCUMENT (1); reaching END_DOCUMENT
        // first means the resource has no root element.
        while ((type = parser.next()) != 2 && type != 1) {
            ;
        }

        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String tagName = parser.getName();
        if (!tagName.equals("gradient")) {
            if (!tagName.equals("selector")) {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + tagName);
            }
            ColorStateList csl = ColorStateListInflater.inflate(res, parser, attrs, theme);
            // A selector yields a holder with no shader whose state starts at the list's default
            // color, which onStateChanged compares against.
            return new GradientColorHolder(null, csl.getDefaultColor(), csl);
        }
        String name = parser.getName();
        if (!name.equals("gradient")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + name);
        } else {
            // Missing coordinates default to 0, and a missing type defaults to 0, which selects
            // the linear gradient in the switch below.
            TypedArray a = PermissionChecker.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR);
            float startX = PermissionChecker.getNamedFloat(a, parser, "startX", 8, 0.0F);
            float startY = PermissionChecker.getNamedFloat(a, parser, "startY", 9, 0.0F);
            float endX = PermissionChecker.getNamedFloat(a, parser, "endX", 10, 0.0F);
            float endY = PermissionChecker.getNamedFloat(a, parser, "endY", 11, 0.0F);
            float centerX = PermissionChecker.getNamedFloat(a, parser, "centerX", 3, 0.0F);
            float centerY = PermissionChecker.getNamedFloat(a, parser, "centerY", 4, 0.0F);
            int type2 = PermissionChecker.getNamedInt(a, parser, "type", 2, 0);
            int startColor = 0;
            // Colors are read only when their attribute is present, so absent ones stay 0, which
            // is transparent black.
            if (PermissionChecker.hasAttribute(parser, "startColor")) {
                startColor = a.getColor(0, 0);
            }

            boolean hasCenterColor = PermissionChecker.hasAttribute(parser, "centerColor");
            int centerColor = 0;
            if (PermissionChecker.hasAttribute(parser, "centerColor")) {
                centerColor = a.getColor(7, 0);
            }

            int endColor = 0;
            if (PermissionChecker.hasAttribute(parser, "endColor")) {
                endColor = a.getColor(1, 0);
            }

            int tileMode = PermissionChecker.getNamedInt(a, parser, "tileMode", 6, 0);
            float gradientRadius = PermissionChecker.getNamedFloat(a, parser, "gradientRadius", 5, 0.0F);
            a.recycle();
            // Only direct item children are collected. Deeper tags are skipped, and the loop ends
            // at the gradient's own END_TAG (3) or at END_DOCUMENT.
            int innerDepth = parser.getDepth() + 1;
            ArrayList<Float> offsetList = new ArrayList(20);
            ArrayList<Integer> colorList = new ArrayList(20);

            int otherType;
            int depth;
            while((otherType = parser.next()) != 1 && ((depth = parser.getDepth()) >= innerDepth || otherType != 3)){
                if(otherType == 2 && depth <= innerDepth && parser.getName().equals("item")){
                    TypedArray itemAttrs = PermissionChecker.obtainAttributes(res, theme, attrs, Styleables.GRADIENT_COLOR_ITEM);
                    boolean hasColor = itemAttrs.hasValue(0);
                    boolean hasOffset = itemAttrs.hasValue(1);
                    // Each item must have both values. Index 0 is read as the color and index 1 as
                    // the offset, and they go into parallel lists so the nth color pairs with the
                    // nth offset.
                    if(hasColor && hasOffset){
                        int offset = itemAttrs.getColor(0, 0);
                        float value = itemAttrs.getFloat(1, 0.0F);
                        itemAttrs.recycle();
                        colorList.add(offset);
                        offsetList.add(value);
                    }else {
                        throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                    }
                }
            }

            com.google.android.gms.internal.auth.j_2 list = null;
            // Explicit items take precedence. The start, center and end attributes are used only
            // when no item was found, and the center color only when its attribute exists.
            if(colorList.size() > 0){
                list = new com.google.android.gms.internal.auth.j_2(colorList,offsetList);
            }

            if(list == null){
                if(hasCenterColor){
                    list = new com.google.android.gms.internal.auth.j_2(startColor,centerColor,endColor);
                }else {
                    list = new com.google.android.gms.internal.auth.j_2(startColor,endColor);
                }
            }

            Shader shader;
            switch(type2){
                case 1:
                    // A radial gradient needs a positive radius; the default of 0 when the
                    // attribute is missing makes this throw.
                    if(gradientRadius <= 0.0F){
                        throw new XmlPullParserException("<gradient> tag requires \'gradientRadius\' attribute with radial type");
                    }

                    shader = new RadialGradient(centerX, centerY, gradientRadius, (int[])list.b,(float[])list.c, tileModeOf(tileMode));
                    break;
                case 2:
                    shader = new SweepGradient(centerX, centerY, (int[])list.b,(float[])list.c);
                    break;
                default:
                    shader = new LinearGradient(startX, startY, endX, endY, (int[])list.b,(float[])list.c,tileModeOf(tileMode));
            }

            // State 0 and a null extra mark the shader form, so isStateful2 returns false for it.
            return new GradientColorHolder(shader, 0, null);
        }
    }

    private static Shader.TileMode tileModeOf(int tileMode) {
        // Maps 1 to REPEAT and 2 to MIRROR; anything else, including the default 0, maps to CLAMP.
        return tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT;
    }
}

/*
 * Converts bytes to and from hex text, and turns org.json arrays and objects into plain ArrayList
 * and HashMap values. toList and toMap call each other to convert nested structures at any depth.
 */
package app.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HexJsonUtils {
    public static final char[] upperHexDigits = "0123456789ABCDEF".toCharArray();
    public static final char[] lowerHexDigits = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] byteArray, boolean isUpper) {
        char[] hexChars = new char[byteArray.length * 2];
        for (int i = 0; i < byteArray.length; ++i) {
            // The mask gives 0..255, so byte -1 becomes 255 and prints as "FF" or "ff".
            int i2 = byteArray[i] & 255;
            if (isUpper) {
                char[] cArr = upperHexDigits;
                // The high nibble comes first, then the low nibble, so each byte always yields
                // exactly two characters.
                hexChars[i * 2] = cArr[i2 >>> 4];
                hexChars[(i * 2) + 1] = cArr[i2 & 15];
            } else {
                char[] cArr2 = lowerHexDigits;
                hexChars[i * 2] = cArr2[i2 >>> 4];
                hexChars[(i * 2) + 1] = cArr2[i2 & 15];
            }
        }
        return new String(hexChars);
    }

    /**
     * hex must have an even length; with an odd length the last loop step reads charAt(i + 1) past
     * the end and throws.
     */
    public static byte[] fromHexString(String hex) {
        int len = hex.length();
        byte[] byteArray = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair becomes one byte, for example "7f" gives (7 << 4) + 15 = 127.
            byteArray[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return byteArray;

    }

    public static java.util.ArrayList toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList();
        for(int i = 0; i < array.length(); i++) {
            // A JSON null stays as JSONObject.NULL, since it is neither an array nor an object.
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Keys go into a HashMap, so the order of the JSON object is not kept in the result.
     */
    public static java.util.HashMap toMap(JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        HashMap<String, Object> map = new HashMap();
        while(keys.hasNext()) {
            String key = (String) keys.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}

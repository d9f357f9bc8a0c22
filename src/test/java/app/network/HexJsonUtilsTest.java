/*
 * Robolectric tests of HexJsonUtils: hex encoding and decoding of bytes, and conversion of nested
 * JSON into maps and lists.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HexJsonUtilsTest {

    @Test
    public void hexRoundTripKeepsCaseAndBytes() {
        byte[] bytes = {0, 15, (byte) 0xAB, (byte) 0xFF};
        // The flag picks uppercase or lowercase digits, and decoding below accepts mixed case.
        assertEquals("000FABFF", HexJsonUtils.toHexString(bytes, true));
        assertEquals("000fabff", HexJsonUtils.toHexString(bytes, false));
        assertArrayEquals(bytes, HexJsonUtils.fromHexString("000fABff"));
    }

    @Test
    public void nestedJsonBecomesMapsAndLists() throws Exception {
        // Nested objects come back as HashMaps and arrays as Lists, and the JSON number 1 comes
        // back as an Integer equal to 1.
        HashMap map = HexJsonUtils.toMap(new JSONObject("{\"a\":{\"b\":[1,{\"c\":\"d\"}]}}"));
        List list = (List) ((HashMap) map.get("a")).get("b");
        assertEquals(1, list.get(0));
        assertEquals("d", ((HashMap) list.get(1)).get("c"));
    }
}

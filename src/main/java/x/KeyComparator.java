package x;

import app.tokens.ExtraInfoAdapter;

import java.util.Comparator;

/**
 * Orders the keys of an OTP's extra information (kind 3). A key may start with a position,
 * "2:Amount"; such keys come first, by that number, so that "10:" follows "2:". The others follow
 * in alphabetical order.
 */
public final class KeyComparator implements Comparator<Object> {
    public final ExtraInfoAdapter adapter;
    public final int kind;

    public KeyComparator(ExtraInfoAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        String first = (String) a;
        String second = (String) b;
        Long firstPosition = position(first);
        Long secondPosition = position(second);
        if (firstPosition != null && secondPosition != null) {
            int byPosition = firstPosition.compareTo(secondPosition);
            return byPosition != 0 ? byPosition : first.compareTo(second);
        }
        if (firstPosition != null) {
            return -1;
        }
        if (secondPosition != null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /** The number before the first ':', or null when the key has none. */
    private static Long position(String key) {
        int colon = key.indexOf(':');
        if (colon <= 0 || colon > 18) {
            return null;
        }
        for (int i = 0; i < colon; i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        return Long.parseLong(key.substring(0, colon));
    }
}

// Stand-in for Kotlin's string extension functions under their short names.
package kotlin.text;

public final class j_2 {
    private j_2() {
    }

    /** True when text holds ch. */
    public static boolean w(CharSequence text, char ch) {
        return text.toString().indexOf(ch) >= 0;
    }

    /** True when text holds prefix at startIndex, optionally ignoring case. */
    public static boolean C(String text, String prefix, int startIndex, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, startIndex, prefix, 0, prefix.length());
    }

    /**
     * Index of ch in text from startIndex on, or -1. Bit 2 of mask starts at 0 and bit 4 compares
     * case-sensitively, as for a call that left those arguments out.
     */
    public static int y(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        String s = text.toString();
        if (!ignoreCase) {
            return s.indexOf(ch, Math.max(startIndex, 0));
        }
        for (int i = Math.max(startIndex, 0); i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.toUpperCase(c) == Character.toUpperCase(ch) || Character.toLowerCase(c) == Character.toLowerCase(ch)) {
                return i;
            }
        }
        return -1;
    }
}

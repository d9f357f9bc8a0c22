package util;

/**
 * Character scans used when parsing URLs. Ranges run from pos (inclusive) to limit (exclusive);
 * a scan that finds nothing returns limit.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** The first index holding any of the delimiters. */
    public static int delimiterOffset(String input, String delimiters, int pos, int limit) {
        for (int i = pos; i < limit; i++) {
            if (delimiters.indexOf(input.charAt(i)) != -1) {
                return i;
            }
        }
        return limit;
    }

    /** The first index holding delimiter. */
    public static int foundIt(String input, char delimiter, int pos, int limit) {
        for (int i = pos; i < limit; i++) {
            if (input.charAt(i) == delimiter) {
                return i;
            }
        }
        return limit;
    }

    /** The value of a hexadecimal digit of either case, or -1. */
    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}

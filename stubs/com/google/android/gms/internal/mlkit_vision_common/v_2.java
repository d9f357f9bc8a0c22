// Stand-in for Kotlin's null checks (Intrinsics) and OkHttp's host canonicalisation, merged
// under one name.
package com.google.android.gms.internal.mlkit_vision_common;

import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public final class v_2 {
    private v_2() {
    }

    /** NullPointerException when value is null. */
    public static void d(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** NullPointerException naming the expression when its value is null. */
    public static void f(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** NullPointerException naming the parameter when it is null. */
    public static void g(Object value, String parameter) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + parameter);
        }
    }

    /**
     * The canonical form of a URL host: lower-case ASCII for a name, the address for an IP literal
     * (brackets optional); null when it is not a valid host.
     */
    public static String u(String host) {
        if (host.contains(":")) {
            String literal = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            if (!literal.matches("[0-9A-Fa-f:.]+")) {
                return null;
            }
            try {
                return InetAddress.getByName(literal).getHostAddress();
            } catch (UnknownHostException e) {
                return null;
            }
        }
        String ascii;
        try {
            ascii = IDN.toASCII(host).toLowerCase(Locale.US);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (ascii.isEmpty()) {
            return null;
        }
        for (int i = 0; i < ascii.length(); i++) {
            char c = ascii.charAt(i);
            if (c <= ' ' || c >= 127 || "#%/:?@[\\]".indexOf(c) >= 0) {
                return null;
            }
        }
        return ascii;
    }
}

package androidx.core.view;

import java.net.IDN;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Three limits of the crash report session settings, and the host canonicalizer of the URL
 * parser.
 */
public final class v_2 {
    public final int a;
    public final int b;
    public final int c;

    public v_2(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * The canonical form of a URL host, or null when it is not a valid host: names go to lower
     * case ASCII, IPv6 literals ("[::1]" or "::1") to their compressed form without brackets.
     */
    public static String u(String host) {
        if (host.contains(":")) {
            String literal = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            if (literal.isEmpty() || !literal.matches("[0-9A-Fa-f:.]+")) {
                return null;
            }
            try {
                InetAddress address = InetAddress.getByName(literal);
                return address instanceof Inet6Address ? address.getHostAddress() : null;
            } catch (UnknownHostException e) {
                return null;
            }
        }
        try {
            String ascii = IDN.toASCII(host).toLowerCase(Locale.US);
            if (ascii.isEmpty()) {
                return null;
            }
            for (int i = 0; i < ascii.length(); i++) {
                char ch = ascii.charAt(i);
                if (ch <= ' ' || ch >= 0x7f || " #%/:?@[\\]".indexOf(ch) >= 0) {
                    return null;
                }
            }
            return ascii;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

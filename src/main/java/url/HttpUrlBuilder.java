/*
 * Holds the still-encoded parts of a URL while it is parsed and writes them back as URL text.
 * effectivePort turns a port of -1 into UrlParser.defaultPort of the scheme, and toString relies
 * on it to leave out a port equal to that default.
 */
package url;

import app.http.UrlParser;

import java.util.ArrayList;

/**
 * The parts of a URL being parsed, still encoded. The path starts as one empty segment.
 */
public final class HttpUrlBuilder {
    public String scheme;
    public String username = "";
    public String password = "";
    public String host;
    /** -1 for the scheme's default port. */
    public int port = -1;
    public final ArrayList pathSegments = new ArrayList();
    public ArrayList queryNamesAndValues;
    public String fragment;

    public HttpUrlBuilder() {
        pathSegments.add("");
    }

    /** The port given, or the scheme's default one. */
    public int effectivePort() {
        return port != -1 ? port : UrlParser.defaultPort(scheme);
    }

    /** The encoded URL text. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (scheme != null) {
            out.append(scheme).append("://");
        } else {
            out.append("//");
        }
        if (!username.isEmpty() || !password.isEmpty()) {
            out.append(username);
            if (!password.isEmpty()) {
                out.append(':').append(password);
            }
            out.append('@');
        }
        if (host != null) {
            // A host holding ':' is an IPv6 literal, and the brackets keep its colons apart from
            // the port separator.
            if (host.indexOf(':') != -1) {
                out.append('[').append(host).append(']');
            } else {
                out.append(host);
            }
        }
        // With no scheme, an explicit port is always written. With a scheme, only a port other
        // than the scheme's default is written, so a port of -1 writes nothing.
        if (port != -1 || scheme != null) {
            int effective = effectivePort();
            if (scheme == null || effective != UrlParser.defaultPort(scheme)) {
                out.append(':').append(effective);
            }
        }
        for (Object segment : pathSegments) {
            out.append('/').append(segment);
        }
        if (queryNamesAndValues != null) {
            out.append('?');
            for (int i = 0; i < queryNamesAndValues.size(); i += 2) {
                if (i > 0) {
                    out.append('&');
                }
                // Names and values alternate in the list, and a null value writes the bare name
                // with no '='.
                out.append(queryNamesAndValues.get(i));
                Object value = queryNamesAndValues.get(i + 1);
                if (value != null) {
                    out.append('=').append(value);
                }
            }
        }
        if (fragment != null) {
            out.append('#').append(fragment);
        }
        return out.toString();
    }
}

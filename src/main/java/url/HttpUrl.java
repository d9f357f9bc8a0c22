package url;

import app.http.UrlParser;

import java.util.List;

/**
 * A parsed http or https URL: its decoded parts, and the encoded text it was parsed from.
 */
public final class HttpUrl {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /** The parser whose helpers decode the parts. */
    public static final UrlParser urlParser = new UrlParser(null);

    public final String scheme;
    public final String username;
    public final String password;
    public final String host;
    public final int port;
    public final List pathSegments;
    /** Names and values alternately; null when there is no query. */
    public final List queryNamesAndValues;
    public final String fragment;
    public final String url;

    public HttpUrl(String scheme, String username, String password, String host, int port, List pathSegments,
                   List queryNamesAndValues, String fragment, String url) {
        this.scheme = scheme;
        this.username = username;
        this.password = password;
        this.host = host;
        this.port = port;
        this.pathSegments = pathSegments;
        this.queryNamesAndValues = queryNamesAndValues;
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}

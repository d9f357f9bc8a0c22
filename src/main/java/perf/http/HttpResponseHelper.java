package perf.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Reads the size and type of a response from its headers.
 */
public final class HttpResponseHelper {

    private HttpResponseHelper() {
    }

    /** The Content-Length, or null when absent or not a number. */
    public static Long getContentLength(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Length");
        if (header == null) {
            return null;
        }
        try {
            return Long.parseLong(header.getValue().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The Content-Type, or null when absent. */
    public static String getContentType(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Type");
        return header != null ? header.getValue() : null;
    }
}

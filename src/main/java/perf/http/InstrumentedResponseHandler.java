/*
 * Records response details into the NetworkMetric, then hands the response to the wrapped handler.
 * The completion value comes from clock.a(), the status code from the status line, and size and
 * content type from HttpResponseHelper, each set only when non-null. build() runs before the
 * delegate, so the metric is completed even if the delegate throws.
 */
package perf.http;

import java.io.IOException;

import metrics.NetworkMetric;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Extends/wraps a ResponseHandler and records network request metrics.
 */
public final class InstrumentedResponseHandler implements ResponseHandler {
    public final ResponseHandler delegate;
    public final com.google.firebase.perf.util.e_2 clock;
    public final NetworkMetric networkMetric;

    public InstrumentedResponseHandler(final ResponseHandler responseHandler,
                                       final com.google.firebase.perf.util.e_2 clock,
                                       final NetworkMetric metric) {
        this.delegate = responseHandler;
        this.clock = clock;
        this.networkMetric = metric;
    }

    @Override
    public Object handleResponse(final HttpResponse response) throws IOException {
        // Taken on entry, before the delegate reads the body, so the delegate's own work is not
        // part of this value.
        this.networkMetric.setTimeToResponseCompleted(this.clock.a());
        this.networkMetric.setResponseCode(response.getStatusLine().getStatusCode());
        Long contentLength = HttpResponseHelper.getContentLength(response);
        if (contentLength != null) {
            this.networkMetric.setResponseSize(contentLength);
        }
        final String contentType = HttpResponseHelper.getContentType(response);
        if (contentType != null) {
            this.networkMetric.setContentType(contentType);
        }
        this.networkMetric.build();
        return this.delegate.handleResponse(response);
    }
}

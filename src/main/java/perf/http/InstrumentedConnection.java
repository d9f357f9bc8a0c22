/*
 * Wraps an HttpURLConnection, forwarding each call to it while writing request and response
 * details into a shared NetworkMetric. The first call to connect or to any method that runs
 * recordRequestMethod stamps the request start once, guarded by connectStartTime; getResponseCode
 * and getResponseMessage likewise stamp a response-initiated value once, guarded by
 * requestStartTime. Stream results are wrapped in InstrumentedInputStream or
 * InstrumentedOutputStream, which get the same metric and clock. Content that is not a stream
 * completes the metric at once with build(). When the wrapped connection throws IOException inside
 * a guarded call, the clock and metric are passed to a_2.r and the same exception is rethrown.
 */
package perf.http;

import app.message.ParserDescriptor;
import app.performance.PerformanceLogger;

import com.google.protobuf.z_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import metrics.NetworkMetric;

/**
 * {@link InstrumentedConnection} wraps a {@link HttpURLConnection} object,
 * records metrics while delegating calls to the wrapped {@link HttpURLConnection}.
 */
public final class InstrumentedConnection {
    /**
     * Shared by all instances; it is used only by getErrorStream, when reading the response code
     * fails.
     */
    public static final PerformanceLogger logger = PerformanceLogger.getInstance();
    public final HttpURLConnection connection;
    public final NetworkMetric networkMetric;
    public final com.google.firebase.perf.util.e_2 clock;
    /**
     * -1 means not yet stamped. The first of connect or recordRequestMethod sets it, so later
     * calls never move the recorded request start.
     */
    public long connectStartTime = -1;
    /**
     * -1 means not yet stamped; only getResponseCode and getResponseMessage set it, each at most
     * once per instance.
     */
    public long requestStartTime = -1;
    public InstrumentedConnection(final HttpURLConnection connection, final com.google.firebase.perf.util.e_2 clock, final NetworkMetric metric) {
        this.connection = connection;
        this.networkMetric = metric;
        this.clock = clock;
        // The URL is recorded at construction, so the metric carries it even if every later call
        // fails.
        this.networkMetric.setUrl(this.connection.getURL().toString());
    }

    /**
     * The start stamp is written only on the first call, but the underlying connect() runs every
     * time; HttpURLConnection ignores connect() on an already open connection.
     */
    public final void connect() throws java.io.IOException {
        if (this.connectStartTime == -1) {
            clock.d();
            long startTime = clock.a;
            this.connectStartTime = startTime;
            this.networkMetric.setRequestStartTime(this.connectStartTime);
        }
        try {
            connection.connect();
        }
        catch (java.io.IOException ioe) {
            // The metric and clock go to a_2.r before rethrowing, so the caller still receives the
            // original exception.
            org.spongycastle.jcajce.provider.digest.a_2.r(this.clock, this.networkMetric, this.networkMetric);
            throw ioe;
        }

    }

    /**
     * recordRequestMethod runs first so the start stamp and method are in the metric before
     * getResponseCode, which may itself send the request.
     */
    public final Object getContent() throws java.io.IOException {
        final com.google.firebase.perf.util.e_2 clock = this.clock;
        this.recordRequestMethod();
        this.networkMetric.setResponseCode(this.connection.getResponseCode());
        Object content;
        try {
            content = this.connection.getContent();
        }
        catch (java.io.IOException ioe) {

            org.spongycastle.jcajce.provider.digest.a_2.r(clock, this.networkMetric, this.networkMetric);
            throw ioe;
        }

        // A stream result is wrapped with the same metric and clock, and build() is not called
        // here. Any other result completes the metric now, with a size from getContentLength,
        // which is -1 when the length is unknown.
        if (content instanceof InputStream) {
            this.networkMetric.setContentType(this.connection.getContentType());
            content = new InstrumentedInputStream((java.io.InputStream) content, this.networkMetric, clock);
        } else {
            this.networkMetric.setContentType(this.connection.getContentType());
            this.networkMetric.setResponseSize(this.connection.getContentLength());
            this.networkMetric.setTimeToResponseCompleted(clock.a());
            this.networkMetric.build();
        }
        return content;
    }

    /**
     * Same flow as getContent, except the requested types are passed through to
     * getContent(Class[]).
     */
    public final Object getContentWithTypes(java.lang.Class[] types) throws java.io.IOException {
        final com.google.firebase.perf.util.e_2 clock = this.clock;
        this.recordRequestMethod();
        this.networkMetric.setResponseCode(this.connection.getResponseCode());
        Object content;
        try {
            content = this.connection.getContent(types);
        }
        catch (java.io.IOException e) {
            org.spongycastle.jcajce.provider.digest.a_2.r(clock, this.networkMetric, this.networkMetric);
            throw e;
        }

        if (content instanceof InputStream) {
            this.networkMetric.setContentType(this.connection.getContentType());
            content = new InstrumentedInputStream((java.io.InputStream) content, this.networkMetric, clock);
        } else {
            this.networkMetric.setContentType(this.connection.getContentType());
            this.networkMetric.setResponseSize(this.connection.getContentLength());
            this.networkMetric.setTimeToResponseCompleted(clock.a());
            this.networkMetric.build();
        }
        return content;
    }

    /**
     * This method cannot throw, so a failed response-code read is only logged and the metric keeps
     * no code. A null error stream is returned unwrapped.
     */
    public final java.io.InputStream getErrorStream() {
        final java.net.HttpURLConnection connection = this.connection;
        final NetworkMetric metric = this.networkMetric;
        this.recordRequestMethod();
        try {
            metric.setResponseCode(connection.getResponseCode());
        }
        catch (java.io.IOException ignored) {
            logger.logVerbose();
        }

        final InputStream stream = connection.getErrorStream();
        return stream != null ? new InstrumentedInputStream(stream, metric, clock) : stream;
    }

    /**
     * The response code and content type are recorded before the stream is opened, so they are in
     * the metric even if opening fails.
     */
    public final java.io.InputStream getInputStream() throws java.io.IOException {
        final java.io.InputStream stream;
        final com.google.firebase.perf.util.e_2 clock = this.clock;
        this.recordRequestMethod();
        this.networkMetric.setResponseCode(this.connection.getResponseCode());
        this.networkMetric.setContentType(this.connection.getContentType());
        try {
             stream = this.connection.getInputStream();
        }
        catch (java.io.IOException e) {
            org.spongycastle.jcajce.provider.digest.a_2.r(clock, this.networkMetric, this.networkMetric);
            throw e;
        }

        return stream != null ? new InstrumentedInputStream(stream, this.networkMetric, clock) : stream;
    }

    @Override
    public final boolean equals(final Object obj) {
        return this.connection.equals(obj);
    }

    /**
     * Unlike the read methods, this does not call recordRequestMethod, so it stamps neither the
     * start nor the HTTP method.
     */
    public final java.io.OutputStream getOutputStream() throws java.io.IOException {
        final java.io.OutputStream stream;
        final com.google.firebase.perf.util.e_2 clock = this.clock;
        final NetworkMetric metric = this.networkMetric;
        try {
            stream = this.connection.getOutputStream();
        }
        catch (java.io.IOException e) {
            org.spongycastle.jcajce.provider.digest.a_2.r(clock, metric, metric);
            throw e;
        }

        return stream != null ? new InstrumentedOutputStream(stream, metric, clock) : stream;
    }

    public final int getResponseCode() throws java.io.IOException {
        final com.google.firebase.perf.util.e_2 clock = this.clock;
        final NetworkMetric metric = this.networkMetric;
        this.recordRequestMethod();
        // The first call stores the clock.a() value in requestStartTime and writes it via
        // messageBuilder: l() is called, then setTimeToResponseInitiated on its b field. Later
        // calls, including from getResponseMessage, skip this.
        if (this.requestStartTime == -1) {
            final long startTime = clock.a();
            this.requestStartTime = startTime;
            final z_2 hpm = metric.messageBuilder;
            hpm.l();
            ParserDescriptor.setTimeToResponseInitiated((ParserDescriptor) hpm.b, startTime);
        }
        try {
            final int code = this.connection.getResponseCode();
            metric.setResponseCode(code);
            return code;
        } catch (IOException e) {
            org.spongycastle.jcajce.provider.digest.a_2.r(clock, metric, metric);
            throw e;
        }


    }

    public final String getResponseMessage() throws java.io.IOException {
        final java.net.HttpURLConnection connection = this.connection;
        this.recordRequestMethod();
        if (this.requestStartTime == -1) {
            final long startTime = this.clock.a();
            this.requestStartTime = startTime;
            final z_2 hpm = this.networkMetric.messageBuilder;
            hpm.l();
            ParserDescriptor.setTimeToResponseInitiated((ParserDescriptor) hpm.b, startTime);
        }
        final java.lang.String msg;
        try {
            // The message is read before the code. Both reads are inside the try, so a failure in
            // either reaches a_2.r.
            msg = connection.getResponseMessage();
            this.networkMetric.setResponseCode(connection.getResponseCode());
        }
        catch (java.io.IOException e) {
            org.spongycastle.jcajce.provider.digest.a_2.r(this.clock, this.networkMetric, this.networkMetric);
            throw e;
        }

        return msg;
    }

    @Override
    public final int hashCode() {
        return this.connection.hashCode();
    }

    /**
     * HTTP method choice: getRequestMethod() is used when non-null. Otherwise getDoOutput()
     * decides; for example, a null method with doOutput true records "POST", and with doOutput
     * false records "GET".
     */
    public final void recordRequestMethod() {
        if (this.connectStartTime == -1) {
            final com.google.firebase.perf.util.e_2 clock = this.clock;
            clock.d();
            final long startTime = clock.a;
            this.connectStartTime = startTime;
            this.networkMetric.setRequestStartTime(this.connectStartTime);
        }
        final java.net.HttpURLConnection connection = this.connection;
        final java.lang.String method = connection.getRequestMethod();
        if (method != null) {
            this.networkMetric.setHttpMethod(method);
        } else if (connection.getDoOutput()) {
            this.networkMetric.setHttpMethod("POST");
        } else {
            this.networkMetric.setHttpMethod("GET");
        }
    }


    @Override
    public final String toString() {
        return this.connection.toString();
    }
}

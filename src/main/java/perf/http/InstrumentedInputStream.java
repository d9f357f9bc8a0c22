package perf.http;

import java.io.IOException;
import java.io.InputStream;

import metrics.NetworkMetric;

/**
 * Counts the bytes of a response as they are read; at the end of the stream, or when it is
 * closed, the size and completion time go to the metric and the metric is built.
 */
public final class InstrumentedInputStream extends InputStream {
    private final InputStream in;
    private final NetworkMetric metric;
    private final com.google.firebase.perf.util.e_2 clock;
    private long bytesRead;

    public InstrumentedInputStream(InputStream in, NetworkMetric metric, com.google.firebase.perf.util.e_2 clock) {
        this.in = in;
        this.metric = metric;
        this.clock = clock;
    }

    private void finish() {
        metric.setResponseSize(bytesRead);
        metric.setTimeToResponseCompleted(clock.a());
        metric.build();
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b == -1) {
            finish();
        } else {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n == -1) {
            finish();
        } else {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        try {
            in.close();
        } finally {
            finish();
        }
    }
}

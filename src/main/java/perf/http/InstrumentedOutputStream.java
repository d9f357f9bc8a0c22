package perf.http;

import java.io.IOException;
import java.io.OutputStream;

import metrics.NetworkMetric;

/**
 * Counts the bytes of a request body as they are written; when the stream is closed the count goes
 * to the metric.
 */
public final class InstrumentedOutputStream extends OutputStream {
    private final OutputStream out;
    private final NetworkMetric metric;
    private long bytesWritten;

    public InstrumentedOutputStream(OutputStream out, NetworkMetric metric, com.google.firebase.perf.util.e_2 clock) {
        this.out = out;
        this.metric = metric;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        bytesWritten += length;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        metric.setRequestPayloadSize(bytesWritten);
        out.close();
    }
}

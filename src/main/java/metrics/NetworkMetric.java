package metrics;

import android.util.Log;

import com.google.protobuf.z_2;

/**
 * The measurements of one network request, filled in as the request runs. Times are in
 * microseconds of the request's timer. messageBuilder holds the metric message that parts of the
 * measurement are written into directly. build() ends the measurement; no performance service
 * receives it here, so it is logged.
 */
public final class NetworkMetric {
    public final z_2 messageBuilder;
    public String url;
    public String httpMethod;
    public long requestStartTime = -1;
    public int responseCode = -1;
    public String contentType;
    public long responseSize = -1;
    public long requestPayloadSize = -1;
    public long timeToResponseCompleted = -1;
    public boolean built;

    public NetworkMetric(z_2 messageBuilder) {
        this.messageBuilder = messageBuilder;
    }

    public NetworkMetric setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetworkMetric setHttpMethod(String method) {
        this.httpMethod = method;
        return this;
    }

    public NetworkMetric setRequestStartTime(long time) {
        this.requestStartTime = time;
        return this;
    }

    public NetworkMetric setResponseCode(int code) {
        this.responseCode = code;
        return this;
    }

    public NetworkMetric setContentType(String type) {
        this.contentType = type;
        return this;
    }

    public NetworkMetric setResponseSize(long bytes) {
        this.responseSize = bytes;
        return this;
    }

    public NetworkMetric setRequestPayloadSize(long bytes) {
        this.requestPayloadSize = bytes;
        return this;
    }

    public NetworkMetric setTimeToResponseCompleted(long time) {
        this.timeToResponseCompleted = time;
        return this;
    }

    /** Ends the measurement once; later calls change nothing. */
    public NetworkMetric build() {
        if (!built) {
            built = true;
            Log.d("FirebasePerformance", httpMethod + " " + url + " -> " + responseCode + ", " + responseSize
                    + " bytes, " + timeToResponseCompleted + " us");
        }
        return this;
    }
}

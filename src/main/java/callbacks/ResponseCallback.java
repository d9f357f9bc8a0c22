package callbacks;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Receives the reply to one server request; an error reply is a response whose isError() is true.
 */
public interface ResponseCallback {
    void onResponseReceived(ServiceResponse response);
}

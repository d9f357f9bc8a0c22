package callbacks;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

/**
 * Receives the reply to a request together with the value it produced (null on error).
 */
public interface ResultCallback {
    void onResult(ServiceResponse response, Object result);
}

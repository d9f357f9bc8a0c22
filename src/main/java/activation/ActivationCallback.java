package activation;

import app.camera.ImageReaderAdapter;

import callbacks.ResponseCallback;

/**
 * The reply to activateUser, handled as a login reply by the app's merged handler
 * (ImageReaderAdapter built from a handler, a user id and the remember-me flag): the session, the
 * user (the id sent with the request stands in for a reply without one), the remember-me flag and
 * data are stored, then the handler is told the outcome.
 */
public final class ActivationCallback extends ImageReaderAdapter {

    public ActivationCallback(ResponseCallback responseHandler, String userId, boolean rememberMe) {
        super(responseHandler, userId, rememberMe);
    }
}

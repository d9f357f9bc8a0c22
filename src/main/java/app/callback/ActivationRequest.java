package app.callback;

/**
 * A token activation asked for with a PIN from a screen; the result goes to callback (a
 * ResultCallback) once the token is found and activated.
 */
public final class ActivationRequest {
    public final Object callback;
    public final Object pin;
    public final Object activity;

    public ActivationRequest(Object callback, Object pin, Object activity) {
        this.callback = callback;
        this.pin = pin;
        this.activity = activity;
    }
}

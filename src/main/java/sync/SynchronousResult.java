package sync;

/**
 * A result an activity result contract gives at once, without launching anything.
 */
public final class SynchronousResult {
    public final Object value;

    public SynchronousResult(Object value) {
        this.value = value;
    }
}

package base;

/**
 * A part of the measurement service; host is the service that owns it.
 */
public abstract class Component {
    public final Object host;

    public Component(Object host) {
        this.host = host;
    }
}

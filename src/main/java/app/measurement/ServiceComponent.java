package app.measurement;

import base.Component;

/**
 * A part of the measurement service that is set up once (onInitialize) before it is used.
 */
public abstract class ServiceComponent extends Component {
    private boolean initialized;

    protected ServiceComponent(Object host) {
        super(host);
    }

    public abstract void onInitialize();

    public final void initialize() {
        if (!initialized) {
            onInitialize();
            initialized = true;
        }
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}

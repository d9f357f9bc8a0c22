package app.camera;

import java.util.concurrent.Executor;

/**
 * Collects the frames of a multi-stage still capture; the tag key matches a frame to its stage.
 */
public final class ProcessingReader {
    public final Object lock = new Object();
    public final String tagKey;
    public Executor listenerExecutor;
    public androidx.camera.core.impl.f0_2 listener;
    public StageBundle bundle;

    public ProcessingReader(String tagKey) {
        this.tagKey = tagKey;
    }

    public void setBundle(StageBundle bundle) {
        synchronized (lock) {
            this.bundle = bundle;
        }
    }
}

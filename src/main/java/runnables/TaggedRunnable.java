package runnables;

import app.camera.SyncedImageWrapper;

/**
 * Kind 9 tells an image-available listener (second) about its reader (first). Kind 11 closes the
 * readers of an analysis pipeline, first and then second when there is one, once their frames
 * are back.
 */
public final class TaggedRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public TaggedRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((androidx.camera.core.impl.f0_2) second).f((androidx.camera.core.impl.g0_2) first);
                return;
            default:
                ((SyncedImageWrapper) first).safeClose();
                if (second != null) {
                    ((SyncedImageWrapper) second).safeClose();
                }
        }
    }
}

package app.camera;

/**
 * Kind 1 counts a frame of a safe-close reader (SyncedImageWrapper) as handed back, and closes
 * the reader when it is closing and no frame is out any more.
 */
public final class DialogClickListener implements ImageCloseListener {
    public final Object owner;
    public final int kind;

    public DialogClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onImageClose(ImageProxy image) {
        SyncedImageWrapper reader = (SyncedImageWrapper) owner;
        synchronized (reader.lock) {
            reader.openCount--;
            if (reader.closing && reader.openCount == 0) {
                reader.close();
            }
        }
    }
}

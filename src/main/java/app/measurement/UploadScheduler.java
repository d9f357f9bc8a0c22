package app.measurement;

/**
 * Starts the upload of recorded events when its delay has passed.
 */
public final class UploadScheduler extends ServiceComponent {
    public final Uploader uploader;

    public UploadScheduler(MeasurementHost host, Uploader uploader) {
        super(host);
        this.uploader = uploader;
    }

    @Override
    public final void onInitialize() {
    }

    /**
     * Called before the upload starts; does nothing.
     */
    public final void prepare() {
    }

    /**
     * Sends what has been recorded.
     */
    public interface Uploader {
        void startUpload();
    }
}

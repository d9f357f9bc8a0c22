package app.measurement;

/**
 * Starts the upload of recorded events when its delay has passed.
 */
public final class UploadScheduler extends ServiceComponent {
    public final Uploader uploader;
    public long preparedAt;

    public UploadScheduler(MeasurementHost host, Uploader uploader) {
        super(host);
        this.uploader = uploader;
    }

    @Override
    public final void onInitialize() {
    }

    /**
     * Notes when the upload was started.
     */
    public final void prepare() {
        preparedAt = System.currentTimeMillis();
    }

    /**
     * Sends what has been recorded.
     */
    public interface Uploader {
        void startUpload();
    }
}

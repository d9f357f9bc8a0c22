package work;

import app.tasks.TaskCompletionSource;

import messaging.ImageDownload;

/**
 * Runs a notification image download (kind 11) and completes the task with the bitmap, or with
 * the failure.
 */
public final class ImageDownloadTask implements Runnable {
    public final ImageDownload download;
    public final int kind;
    public final TaskCompletionSource source;

    public ImageDownloadTask(ImageDownload download, int kind, TaskCompletionSource source) {
        this.download = download;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(download.blockingDownload());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}

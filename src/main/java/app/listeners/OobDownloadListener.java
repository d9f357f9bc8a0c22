/*
 * Whenever the out-of-band screen's web view begins a download, starts a new DownloadTask with the
 * reported MIME type and URL; user agent, content disposition and length are not used.
 */
package app.listeners;

import android.webkit.DownloadListener;

import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.utils.MimeTypeResolver;

import app.download.DownloadTask;

public final class OobDownloadListener implements DownloadListener {
    public final OobActivity activity;

    public OobDownloadListener(OobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MimeTypeResolver.resolve(mimetype);
        DownloadTask downloadTask = new DownloadTask(mimetype, url);
        downloadTask.execute();
    }
}

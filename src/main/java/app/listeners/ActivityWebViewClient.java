/*
 * Routes a WebView's page events by kind: kind 1 stamps the review activity's request time when a
 * page finishes loading, kind 0 shows a short toast on load errors and keeps link navigation
 * inside the same WebView, and every other case falls back to the default WebViewClient behaviour.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.RegReviewActivity;

/**
 * Activity web view client
 */
public final class ActivityWebViewClient extends WebViewClient {
    /**
     * Selects the behaviour; kind 0 needs an OobActivity and kind 1 a RegReviewActivity as
     * activity, because the handlers cast it and would throw ClassCastException otherwise.
     */
    public final int kind;
    public final TokenBaseActivity activity;

    public ActivityWebViewClient(TokenBaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.kind) {
            // Records in milliseconds when the review page finished loading; EvaluateJsCallback
            // later sends this value as showDate.
            case 1:
                ((RegReviewActivity)this.activity).requestId = System.currentTimeMillis();
                break;
            default:
                super.onPageFinished(webView, url);
                break;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.kind) {
            case 0:
                // The error text is the WebView's own description prefixed with a fixed phrase.
                Toast.makeText((OobActivity)this.activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                break;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.kind) {
            case 0:
                // Loading the URL here and returning true below keeps every link in this WebView
                // instead of handing it to another app.
                webView.loadUrl(url);
                break;
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
        return true;
    }
}

/*
 * Handles buttons of dialogs tied to an OAuthWebViewClient during OAuth2 sign-in in
 * Oauth2WebActivity. Every kind first clears cookies. Kinds 0 and 2 then finish the activity,
 * while kind 1 and any other kind reload the authorization URL in the same web view, so sign-in
 * starts again without leftover session cookies.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syvoto.time4eid.app.activity.Oauth2WebActivity;

public final class Oauth2DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog action this listener performs
    public final int kind;
    public final OAuthWebViewClient parent;

    public Oauth2DialogClickListener(OAuthWebViewClient oAuthWebViewClient, int i) {
        this.kind = i;
        this.parent = oAuthWebViewClient;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                Oauth2WebActivity.clearCookies();
                // The activity is reached through the parent client's activity field, so the
                // client must already hold its Oauth2WebActivity.
                this.parent.activity.finish();
                return;
            case 1:
                Oauth2WebActivity.clearCookies();
                Oauth2WebActivity oauth2WebActivity = this.parent.activity;
                oauth2WebActivity.webView.loadUrl(oauth2WebActivity.authUrl);
                return;
            case 2:
                Oauth2WebActivity.clearCookies();
                this.parent.activity.finish();
                return;
            default:
                Oauth2WebActivity.clearCookies();
                Oauth2WebActivity reloadActivity = this.parent.activity;
                reloadActivity.webView.loadUrl(reloadActivity.authUrl);
                return;
        }
    }
}

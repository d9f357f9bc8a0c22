/*
 * A clickable text span on the login screen that opens the privacy policy URL for the default
 * locale's country through a view intent, the same target as action 0 of LoginClickListener.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syvoto.time4eid.app.activity.LoginActivity;

import app.remote.callbacks.T4ID;

import java.util.Locale;

public final class UrlClickableSpan extends ClickableSpan
{
    public final LoginActivity activity;

    public UrlClickableSpan(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Uri helpUri = Uri.parse(T4ID.getSdkSession().getPrivacyPolicyUrl(Locale.getDefault().getCountry()));
        Intent helpIntent = new Intent("android.intent.action.VIEW", helpUri);
        this.activity.startActivity(helpIntent);
    }
}

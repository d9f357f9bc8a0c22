package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.listeners.TokenBaseActivity;
import app.tasks.TaskCallbacks;
import app.tokens.DialogButtonListener;
import app.tokens.PlainTokenAdapter;
import app.tokens.TokenAdapter;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

/**
 * Click listeners on the app's screens; c is the owner, b the clicked item, a the mode:
 * 2 opens the service site b (EditActivity), 3 acts on token b of the main list (TokenAdapter) by
 * its status, 4 picks token b for the transaction (PlainTokenAdapter).
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;
    public final Object c;

    public ScreenClickListener(Object owner, int mode, Object item) {
        this.a = mode;
        this.b = item;
        this.c = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (a) {
            case 2:
                openSite((TokenBaseActivity) c, (String) b);
                return;
            case 3:
                tokenClicked(((TokenAdapter) c).activity, (T4Token) b);
                return;
            default:
                tokenChosen(((PlainTokenAdapter) c).host, (T4Token) b);
                return;
        }
    }

    /** A site given as "www..." is opened over http. */
    private static void openSite(TokenBaseActivity activity, String url) {
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An active token shows its OTP, one that awaits activation is activated, one out of sync
     * offers a resync (DialogButtonListener 1) and any other offers its removal (3).
     */
    private void tokenClicked(MainActivity activity, T4Token token) {
        T4TokenStatus status = token.getStatus();
        if (status == T4TokenStatus.TOKEN_ACTIVE) {
            activity.showOtp(token, null, null, null);
        } else if (status == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
            activity.showProgress();
            token.activate(null, activity, new TaskCallbacks(this, 7));
        } else if (status == T4TokenStatus.TOKEN_TO_BE_RESYNCHED || status == T4TokenStatus.TOKEN_NEXT_OTP_REQUIRED) {
            T4Crypto.okCancelDialog(activity, activity.getString(R.string.menu_resync), token.getLabel(),
                    new DialogButtonListener(this, 1), new DialogButtonListener(this, 0)).show();
        } else {
            T4Crypto.okCancelDialog(activity, activity.getString(R.string.label_delete_service),
                    activity.getString(R.string.delete_service_info_not_found, token.getServiceName()),
                    new DialogButtonListener(this, 3), new DialogButtonListener(this, 2)).show();
        }
    }

    /** The chosen token answers the transaction: through the PIN step when it is PIN protected. */
    private static void tokenChosen(TokenBaseActivity host, T4Token token) {
        boolean pin = token.getProtection().isPinProtection();
        if (host instanceof OobActivity) {
            if (pin) {
                ((OobActivity) host).showPinStep(token);
            } else {
                ((OobActivity) host).showConfirmStep(token, true);
            }
        } else if (pin) {
            ((WizardActivity) host).showPinStep(token);
        } else {
            ((WizardActivity) host).showConfirmStep(token, true);
        }
    }
}

/*
 * Handles clicks in a token dialog. Action 0 only closes the dialog; any other value removes the
 * token and reindexes the remaining positions before closing.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.listeners.TokenBaseActivity;
import app.request.TaskRunner;

public final class TokenActionClickListener implements View.OnClickListener {

    /**
     * primary must be a Dialog, secondary a TokenBaseActivity and tertiary a T4Token, or the casts
     * in onClick throw.
     */
    public final TaskRunner holder;

    public final int action;

    public TokenActionClickListener(TaskRunner holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((Dialog) holder.primary).dismiss();
                break;

            default:
                // The token is removed before the dialog is dismissed.
                AppUtils.removeTokenAndReindex((TokenBaseActivity) holder.secondary, ((T4Token) holder.tertiary).getTokenId());
                ((Dialog) holder.primary).dismiss();
                break;
        }
    }
}

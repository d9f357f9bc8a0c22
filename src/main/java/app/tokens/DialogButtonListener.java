/*
 * Dialog button handler whose behavior is fixed by the action code given at construction; the
 * pressed button is ignored. Every action first dismisses the dialog. Code 1 then synchronizes
 * holder.b as a T4Token through the activity of the TokenAdapter in holder.c.
 */
package app.tokens;

import android.content.DialogInterface;

import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.ui.AppUtils;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final app.listeners.ScreenClickListener holder;

    public DialogButtonListener(app.listeners.ScreenClickListener holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                AppUtils.synchronizeToken(((TokenAdapter) holder.c).activity, (T4Token) holder.b, null);
                return;
            case 3:
            case 5:
            case 7:
            // Codes 3, 5, 7 and any unlisted value, such as 9 or -1, remove the token by id and
            // reindex.
            default:
                dialog.dismiss();
                T4TokenId tokenId = ((T4Token) holder.b).getTokenId();
                AppUtils.removeTokenAndReindex(((TokenAdapter) holder.c).activity, tokenId);
                return;
        }
    }
}

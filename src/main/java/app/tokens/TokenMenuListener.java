/*
 * Handles a click on a token card's three-dot area by building a v_2 popup anchored on the clicked
 * view, filling it from card_menu and showing it. Before showing, it sets icon flags on the object
 * read from the private mPopup field by reflection; if that fails, it logs and carries on. A token
 * that needs activation gets its edit item retitled, and the selection handler receives the status
 * read at click time. Any exception in the sequence is logged under the tag v7.l and not rethrown.
 */
package app.tokens;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.v_2;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.lang.reflect.Field;

import inflate.CompatMenuInflater;
import app.listeners.TokenResponseHandler;
import menu.PopupMenuHelper;
import menu.PopupMenuView;

/**
 * Opens the card menu of a token, with icons forced visible.
 */
public final class TokenMenuListener implements View.OnClickListener {

    public final TokenAdapter adapter;
    public final T4Token token;
    public final RelativeLayout v;

    public TokenMenuListener(TokenAdapter adptr, T4Token t, RelativeLayout v) {
        this.adapter = adptr;
        this.token = t;
        this.v = v;
    }

    @Override
	public final void onClick(View it) {
        try {
            v_2 popup = new v_2(this.adapter.activity, it);
            boolean anchored = true;
            try {
				// force the popup to show the menu item icons
				Field field = v_2.class.getDeclaredField("mPopup");
				field.setAccessible(true);
				Object menuPopupHelper = field.get(popup);
				PopupMenuHelper helper = (PopupMenuHelper) menuPopupHelper;
				helper.forceShowIcon = true;
				if (helper.popup != null) {
					helper.popup.setForceShowIcon(true);
				}
			} catch (Exception e) {
				int code = TokenAdapter.defaultCode;
				Log.e("v7.l", e.getMessage(), e);
			}

            T4TokenStatus status = token.getStatus();
            // Inflation must come before findItem, which looks up action_edit in the inflated
            // menu.
            new CompatMenuInflater((Context) popup.a).inflate(R.menu.card_menu, (PopupMenuView) popup.b);
            // Only TOKEN_ACTIVATION_REQUIRED changes the menu: action_edit keeps its id but shows
            // the menu_activate text.
            if (status == T4TokenStatus.TOKEN_ACTIVATION_REQUIRED) {
                MenuItem item = ((PopupMenuView) popup.b).findItem(R.id.action_edit);
                String title = this.adapter.activity.getResources().getString(R.string.menu_activate);
                item.setTitle(title);
            }
            // The status is read once above and passed with this listener and the value 2, so the
            // handler sees the status as of the click.
            popup.e = new TokenResponseHandler(this, 2, status);
            PopupMenuHelper helper = (PopupMenuHelper) popup.d;

            // If the popup is already showing, nothing happens; if it is not showing and has no
            // anchor view, anchored becomes false, and the exception below is raised and then
            // logged by the outer catch.
            if (!helper.isShowing()) {
                if (helper.anchorView == null) {
                    anchored = false;
                } else {
                    helper.showPopup(0, 0, false, false);
                }
            }

            if (!anchored) {
				throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
			}
        } catch (Exception e) {
 			int code = TokenAdapter.defaultCode;
			Log.e("v7.l", e.getMessage(), e);
        }
    }
}

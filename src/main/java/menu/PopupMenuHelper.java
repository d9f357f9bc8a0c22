package menu;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.v_2;

/**
 * Shows a popup's items next to its anchor view; forceShowIcon also shows the items' icons. A
 * click on an item goes to the popup's listener (e) when it is a menu item click listener.
 */
public final class PopupMenuHelper {
    public final v_2 owner;
    public final View anchorView;
    /** The platform popup at the anchor; null without an anchor. */
    public final PopupMenu popup;
    public boolean forceShowIcon;
    private boolean showing;

    public PopupMenuHelper(v_2 owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.popup = anchorView != null ? new PopupMenu(owner.a, anchorView) : null;
        if (popup != null) {
            popup.setOnDismissListener(menu -> showing = false);
            popup.setOnMenuItemClickListener(this::onItemClick);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the items at the anchor; the offsets and the title flag are not used. */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        Menu target = popup.getMenu();
        target.clear();
        Menu source = owner.b.menu;
        for (int i = 0; i < source.size(); i++) {
            MenuItem item = source.getItem(i);
            target.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle())
                    .setIcon(item.getIcon())
                    .setVisible(item.isVisible())
                    .setEnabled(item.isEnabled());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(forceShowIcon);
        }
        popup.show();
        showing = true;
    }

    private boolean onItemClick(MenuItem item) {
        Object listener = owner.e;
        if (listener instanceof PopupMenu.OnMenuItemClickListener) {
            return ((PopupMenu.OnMenuItemClickListener) listener).onMenuItemClick(item);
        }
        if (listener instanceof MenuItem.OnMenuItemClickListener) {
            return ((MenuItem.OnMenuItemClickListener) listener).onMenuItemClick(item);
        }
        return false;
    }
}

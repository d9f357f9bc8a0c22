package menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The items of a popup menu, inflated here before the menu is shown. The platform's menu is used
 * as the container; it is never shown itself, the helper shows a copy at the anchor.
 */
public final class PopupMenuView {
    public final Menu menu;

    public PopupMenuView(Context context) {
        this.menu = new PopupMenu(context, new View(context)).getMenu();
    }

    public MenuItem findItem(int id) {
        return menu.findItem(id);
    }
}

/*
 * Inflates a menu resource into the container menu of a PopupMenuView, with a platform
 * MenuInflater built from the stored context on each call.
 */
package inflate;

import android.content.Context;
import android.view.MenuInflater;

import menu.PopupMenuView;

/**
 * Fills a popup's menu from a menu resource.
 */
public final class CompatMenuInflater {
    public final Context context;

    public CompatMenuInflater(Context context) {
        this.context = context;
    }

    public void inflate(int menuRes, PopupMenuView menu) {
        new MenuInflater(context).inflate(menuRes, menu.menu);
    }
}

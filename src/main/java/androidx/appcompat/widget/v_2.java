package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import menu.PopupMenuHelper;
import menu.PopupMenuView;

/**
 * A popup menu anchored to a view: a is the context, b the menu, d the helper that shows it
 * (also held as mPopup), e the listener of item clicks.
 */
public final class v_2 {
    public final Context a;
    public final PopupMenuView b;
    public final PopupMenuHelper d;
    public Object e;
    private final PopupMenuHelper mPopup;

    public v_2(Context context, View anchor) {
        this.a = context;
        this.b = new PopupMenuView(context);
        this.d = new PopupMenuHelper(this, anchor);
        this.mPopup = d;
    }
}

package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * The drop-down of a spinner-like view O: the rows of adapter K in a popup list anchored to O.
 */
public class s0_2 extends ListPopupWindow {
    public final AdapterView O;
    public ListAdapter K;

    public s0_2(Context context, AdapterView owner) {
        super(context);
        this.O = owner;
        setAnchorView(owner);
        setModal(true);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.K = adapter;
    }
}

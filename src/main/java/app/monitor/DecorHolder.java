package app.monitor;

import androidx.appcompat.widget.j4_2;

/**
 * A screen's action bar drawn by a toolbar: display options go to the toolbar wrapper.
 */
public final class DecorHolder {
    public final j4_2 decorToolbar;
    /**
     * True once the caller has decided about the home-as-up arrow itself.
     */
    public boolean displayHomeAsUpSet;

    public DecorHolder(j4_2 decorToolbar) {
        this.decorToolbar = decorToolbar;
    }

    /**
     * Only the bits in mask change, e.g. (4, 4) shows the up arrow and leaves the rest.
     */
    public final void setDisplayOptions(int options, int mask) {
        if ((mask & 4) != 0) {
            displayHomeAsUpSet = true;
        }
        decorToolbar.a((options & mask) | (decorToolbar.b & ~mask));
    }
}

package monitor;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j4_2;

import app.monitor.DecorHolder;

import f.o_2;

/**
 * Base of the app's screens: an activity whose window action bar is driven like a toolbar, so that
 * setting the title or the up arrow on the decor holder shows on the action bar.
 */
public abstract class MonitoredActivity extends o_2 {
    private DecorHolder decorHolder;

    /** Makes the decor holder once the window has an action bar. */
    public final void ensureDecor() {
        if (decorHolder == null) {
            ActionBar bar = getActionBar();
            if (bar != null) {
                decorHolder = new DecorHolder(new j4_2(new ActionBarToolbar(this, bar)));
            }
        }
    }

    /** The decor holder, or null when the window has no action bar. */
    public final DecorHolder getDecorHolder() {
        return decorHolder;
    }

    /** A toolbar that passes its title and up arrow on to the window's action bar. */
    static final class ActionBarToolbar extends Toolbar {
        private final ActionBar bar;

        ActionBarToolbar(Context context, ActionBar bar) {
            super(context);
            this.bar = bar;
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            // The super constructor may set a title before bar is assigned.
            if (bar != null) {
                bar.setTitle(title);
            }
        }

        @Override
        public void setNavigationIcon(Drawable icon) {
            super.setNavigationIcon(icon);
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(icon != null);
            }
        }
    }
}

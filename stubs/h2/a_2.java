// Stand-in for androidx PagerAdapter: the pages a ViewPager shows. k() starts an update, e()
// makes the page object for a position, a() drops one, i() marks the one shown, b() ends the
// update; f() tells whether a view belongs to a page object; h()/g() save and restore state.
package h2;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {
    public abstract void a(int position, Object object);

    public abstract void b();

    public abstract int c();

    public abstract Object e(ViewGroup container, int position);

    public abstract boolean f(View view, Object object);

    public abstract void g(Parcelable state, ClassLoader loader);

    public abstract Parcelable h();

    public abstract void i(Object object);

    public abstract void k(ViewGroup container);
}

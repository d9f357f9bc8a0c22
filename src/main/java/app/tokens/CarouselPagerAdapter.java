/*
 * Pager adapter that builds one CarouselFragment per CarouselPage up front, each carrying its page
 * under the "carouselPage" argument. Methods e and a queue fragment operations on one pending
 * transaction, created lazily from the fragment manager. Method b then runs that transaction and
 * clears it, so calls to e and a need a later b. currentFragment tracks the fragment whose menu
 * and user-visible hint are on. No state is saved or restored.
 */
package app.tokens;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.d1_2;
import androidx.fragment.app.u0_2;
import androidx.fragment.app.v0_2;

import com.syvoto.time4eid.app.models.CarouselPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import ui.wizard.CarouselFragment;

public final class CarouselPagerAdapter extends h2.a_2 {
    /**
     * Filled only in the constructor, so c returns the number of pages passed in. Every entry is a
     * CarouselFragment.
     */
    public final ArrayList fragments;
    public final u0_2 fragmentManager;
    /**
     * Pending transaction shared by a and e. Null means none is open, and b sets it back to null.
     */
    public androidx.fragment.app.a_2 transaction = null;
    public Fragment currentFragment = null;
    /**
     * True while b runs the transaction, so a nested b call skips the commit block.
     */
    public boolean committing;

    public CarouselPagerAdapter(v0_2 fragmentManager, ArrayList pages) {
        this.fragmentManager = fragmentManager;
        this.fragments = new ArrayList();
        Iterator it = pages.iterator();
        while (it.hasNext()) {
            CarouselPage page = (CarouselPage) it.next();
            Bundle bundle = new Bundle();
            CarouselFragment fragment = new CarouselFragment();
            bundle.putSerializable("carouselPage", page);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public final void a(int i, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            u0_2 fm = this.fragmentManager;
            fm.getClass();
            transaction = new androidx.fragment.app.a_2(fm);
        }
        androidx.fragment.app.a_2 transaction = this.transaction;
        transaction.f(fragment);

        // Clearing currentFragment when it is the removed one stops i from later switching off
        // this removed fragment's menu and hint.
        if (fragment.equals(currentFragment)) {
            currentFragment = null;
        }
    }

    @Override
    public final void b() {
        androidx.fragment.app.a_2 transaction = this.transaction;
        if (transaction != null) {
            if (!committing) {
                try {
                    committing = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    u0_2 fm = transaction.q;
                    // The manager steps run only when q is non-null and D is false. d sits in a
                    // finally, so it runs even when P throws.
                    if (fm.q != null && !fm.D) {
                        fm.v(true);
                        transaction.a(fm.F, fm.G);
                        fm.b = true;
                        try {
                            fm.P(fm.F, fm.G);
                        } finally {
                            fm.d();
                        }
                        fm.a0();
                        if (fm.E) {
                            fm.E = false;
                            fm.Y();
                        }
                        fm.c.b.values().removeAll(Collections.singleton(null));
                    }
                } finally {
                    committing = false;
                }
            }
            // Cleared even when committing was already true, so a nested call drops the pending
            // transaction.
            this.transaction = null;
        }
    }

    @Override
    public final int c() {
        return fragments.size();
    }

    @Override
    public final Fragment e(ViewGroup viewGroup, int i) {
        u0_2 fm = this.fragmentManager;
        if (transaction == null) {
            fm.getClass();
            transaction = new androidx.fragment.app.a_2(fm);
        }
        long itemId = i;
        // The tag combines container id and position; container id 42 and position 3 give
        // "android:switcher:42:3". If the manager finds a fragment under that tag, it is queued
        // with op code 7 instead of adding fragments.get(i).
        Fragment fragment = fm.A("android:switcher:" + viewGroup.getId() + ":" + itemId);
        if (fragment != null) {
            androidx.fragment.app.a_2 t = transaction;
            t.getClass();
            d1_2 op = new d1_2(fragment, 7);
            t.b(op);
        } else {
            fragment = (Fragment) fragments.get(i);
            transaction.g(viewGroup.getId(), fragment, "android:switcher:" + viewGroup.getId() + ":" + itemId, 1);
        }
        // A fragment other than the current one starts with its menu and user-visible hint off. i
        // turns them on once that fragment becomes current.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public final boolean f(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final void g(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable h() {
        return null;
    }

    @Override
    public final void i(Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only on a change: it turns off the previous fragment's menu and hint, turns on the
        // new one's, and records the new one.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public final void k(ViewGroup viewGroup) {
        // e builds fragment tags from this id, so a container with id -1 (View.NO_ID) is rejected.
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}

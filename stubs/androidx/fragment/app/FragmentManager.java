// Stand-in for androidx FragmentManager's public calls, on the manager in u0_2.
package androidx.fragment.app;

public abstract class FragmentManager extends u0_2 {

    public FragmentTransaction beginTransaction() {
        return new a_2(this);
    }

    public Fragment findFragmentById(int id) {
        return z(id);
    }

    public int getBackStackEntryCount() {
        return B();
    }

    /** Pops the top of the back stack on the manager's next pass. */
    public void popBackStack() {
        u(new s0_2(this, -1, 0), false);
    }

    public boolean popBackStackImmediate() {
        return L();
    }
}

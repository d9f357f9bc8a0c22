// Stand-in for androidx FragmentTransaction.Op: one command of a transaction on one fragment
// (1 add, 2 replace, 3 remove, 6 detach, 7 attach).
package androidx.fragment.app;

import java.util.ArrayList;

public final class d1_2 {
    public final int a;
    public final Fragment b;
    /** The fragments a replace took out of the container, put back when it is popped. */
    final ArrayList<Fragment> removed = new ArrayList<>();

    public d1_2(Fragment fragment, int cmd) {
        this.a = cmd;
        this.b = fragment;
    }
}

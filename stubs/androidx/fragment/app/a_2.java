// Stand-in for androidx BackStackRecord: a fragment transaction of ops that its manager (q) runs,
// forward when committed and backward when popped from the back stack.
package androidx.fragment.app;

import java.util.ArrayList;

public class a_2 extends FragmentTransaction implements u0_2.OpGenerator {
    public final u0_2 q;
    /** True once added to the back stack. */
    public boolean g;
    /** False once the transaction must not go on the back stack. */
    public boolean h = true;
    final ArrayList<d1_2> ops = new ArrayList<>();
    boolean committed;

    public a_2(u0_2 manager) {
        this.q = manager;
    }

    public final void b(d1_2 op) {
        ops.add(op);
    }

    public final void g(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.tag != null && !tag.equals(fragment.tag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment);
            }
            fragment.tag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.containerId != 0 && fragment.containerId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.containerId = containerViewId;
        }
        b(new d1_2(fragment, cmd));
    }

    /** Replaces whatever the container shows with the fragment. */
    public final void l(Fragment fragment, int containerViewId) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        g(containerViewId, fragment, null, 2);
    }

    /** Detaches the fragment: its view goes, the instance stays with the manager. */
    public final void f(Fragment fragment) {
        b(new d1_2(fragment, 6));
    }

    /** Adds the transaction to the back stack when committed. */
    public final void c() {
        if (!h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        g = true;
    }

    /** Commits: the manager runs the transaction on its next pass. */
    public final int e(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        q.u(this, allowStateLoss);
        return g ? q.B() : -1;
    }

    @Override
    public final boolean a(ArrayList records, ArrayList isPop) {
        records.add(this);
        isPop.add(Boolean.FALSE);
        if (g) {
            q.backStack.add(this);
        }
        return true;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        l(fragment, containerViewId);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        c();
        return this;
    }

    @Override
    public int commit() {
        return e(false);
    }
}

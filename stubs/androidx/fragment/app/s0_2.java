// Stand-in for androidx FragmentManager.PopBackStackState: pops the top of the back stack, or with
// an index, the entries above it (flag 1 pops that entry too).
package androidx.fragment.app;

import java.util.ArrayList;

public final class s0_2 implements u0_2.OpGenerator {
    public final u0_2 manager;
    public final int id;
    public final int flags;

    public s0_2(u0_2 manager, int id, int flags) {
        this.manager = manager;
        this.id = id;
        this.flags = flags;
    }

    @Override
    public boolean a(ArrayList records, ArrayList isPop) {
        ArrayList<a_2> stack = manager.backStack;
        int last = stack.size() - 1;
        if (last < 0) {
            return false;
        }
        int downTo = id < 0 ? last : (flags & 1) != 0 ? id : id + 1;
        if (downTo > last) {
            return false;
        }
        for (int i = last; i >= downTo; i--) {
            records.add(stack.remove(i));
            isPop.add(Boolean.TRUE);
        }
        return true;
    }
}

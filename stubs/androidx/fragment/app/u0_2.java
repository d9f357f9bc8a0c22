// Stand-in for androidx FragmentManager: keeps an activity's fragments, runs the transactions
// committed on it (on the main thread, after the current message), keeps the back stack, and
// moves each fragment through the lifecycle its activity has reached.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class u0_2 {

    /** A queued action: adds the records it runs to records, with their pop flags to isPop. */
    public interface OpGenerator {
        boolean a(ArrayList records, ArrayList isPop);
    }

    /** The fragments of a manager: b holds the active ones by key, added those shown. */
    public static final class Store {
        public final HashMap<String, Fragment> b = new HashMap<>();
        final ArrayList<Fragment> added = new ArrayList<>();
    }

    /** The activity that hosts the fragments; null before it is attached. */
    public FragmentActivity q;
    public final Store c = new Store();
    /** True while transactions are being run. */
    public boolean b;
    /** True once the activity is destroyed. */
    public boolean D;
    /** True when fragments wait to be brought to the manager's state. */
    public boolean E;
    /** The records being run and whether each is a pop. */
    public ArrayList F;
    public ArrayList G;

    final ArrayList<a_2> backStack = new ArrayList<>();
    private final ArrayList<OpGenerator> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPending = this::execPendingActions;
    private int nextKey;
    int state;

    /** Queues an action to run after the current message. */
    public final void u(OpGenerator action, boolean allowStateLoss) {
        if (q == null || D) {
            if (allowStateLoss) {
                return;
            }
            throw new IllegalStateException("FragmentManager has been destroyed");
        }
        pending.add(action);
        if (pending.size() == 1) {
            handler.post(execPending);
        }
    }

    /** Gets ready to run transactions now. */
    public final void v(boolean allowStateLoss) {
        if (b) {
            throw new IllegalStateException("FragmentManager is already executing transactions");
        }
        if (q == null) {
            throw new IllegalStateException("FragmentManager has not been attached to a host.");
        }
        if (F == null) {
            F = new ArrayList();
            G = new ArrayList();
        }
    }

    /** Runs the records: a commit forward, a pop backward; then brings fragments up to date. */
    public final void P(ArrayList records, ArrayList isPop) {
        for (int i = 0; i < records.size(); i++) {
            a_2 record = (a_2) records.get(i);
            if ((Boolean) isPop.get(i)) {
                for (int j = record.ops.size() - 1; j >= 0; j--) {
                    runOp(record.ops.get(j), true, false);
                }
            } else {
                for (d1_2 op : record.ops) {
                    runOp(op, false, record.g);
                }
            }
        }
        E = true;
    }

    /** Ends a pass of running transactions. */
    public final void d() {
        b = false;
        G.clear();
        F.clear();
    }

    /** The back stack decides what back does; FragmentActivity reads it when back is pressed. */
    public final void a0() {
    }

    /** Brings every fragment to the manager's state. */
    public final void Y() {
        for (Fragment fragment : new ArrayList<>(c.b.values())) {
            moveToState(fragment, targetState(fragment));
        }
    }

    /** The fragment last added to the container with this id. */
    public final Fragment z(int id) {
        for (int i = c.added.size() - 1; i >= 0; i--) {
            Fragment fragment = c.added.get(i);
            if (fragment.containerId == id) {
                return fragment;
            }
        }
        return null;
    }

    public final Fragment A(String tag) {
        if (tag == null) {
            return null;
        }
        for (Fragment fragment : c.b.values()) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** Back stack size. */
    public final int B() {
        return backStack.size();
    }

    /** Pops the top of the back stack now; false when it is empty. */
    public final boolean L() {
        execPendingActions();
        v(false);
        boolean popped = new s0_2(this, -1, 0).a(F, G);
        if (popped) {
            runRecords();
        }
        return popped;
    }

    final void execPendingActions() {
        handler.removeCallbacks(execPending);
        if (q == null || D || b) {
            return;
        }
        while (!pending.isEmpty()) {
            v(false);
            ArrayList<OpGenerator> actions = new ArrayList<>(pending);
            pending.clear();
            for (OpGenerator action : actions) {
                action.a(F, G);
            }
            runRecords();
        }
    }

    private void runRecords() {
        b = true;
        try {
            P(F, G);
        } finally {
            d();
        }
        if (E) {
            E = false;
            Y();
        }
    }

    private void runOp(d1_2 op, boolean pop, boolean onBackStack) {
        Fragment fragment = op.b;
        switch (op.a) {
            case 1:
                if (pop) {
                    remove(fragment, false);
                } else {
                    add(fragment);
                }
                break;
            case 2:
                if (pop) {
                    remove(fragment, false);
                    for (Fragment old : op.removed) {
                        add(old);
                    }
                    break;
                }
                op.removed.clear();
                for (Fragment old : new ArrayList<>(c.added)) {
                    if (old != fragment && old.containerId == fragment.containerId) {
                        op.removed.add(old);
                        remove(old, onBackStack);
                    }
                }
                add(fragment);
                break;
            case 3:
                if (pop) {
                    add(fragment);
                } else {
                    remove(fragment, onBackStack);
                }
                break;
            case 6:
            case 7:
                fragment.detached = (op.a == 6) != pop;
                if (fragment.detached) {
                    moveToState(fragment, targetState(fragment));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown cmd: " + op.a);
        }
    }

    private void add(Fragment fragment) {
        if (fragment.who == null) {
            fragment.who = "f" + (nextKey++);
        }
        c.b.put(fragment.who, fragment);
        if (!c.added.contains(fragment)) {
            c.added.add(fragment);
        }
        fragment.added = true;
    }

    /** Takes the fragment out; kept created while a back stack entry can bring it back. */
    private void remove(Fragment fragment, boolean keep) {
        c.added.remove(fragment);
        fragment.added = false;
        moveToState(fragment, keep ? Math.min(1, targetState(fragment)) : 0);
    }

    private int targetState(Fragment fragment) {
        if (!fragment.added && !c.b.containsValue(fragment)) {
            return 0;
        }
        if (!fragment.added || fragment.detached) {
            return Math.min(state, 1);
        }
        // A fragment from a layout keeps the view it was given while its activity is created.
        return state == 1 && fragment.view != null ? 2 : state;
    }

    /** Sets the activity's state and brings every fragment to it. */
    final void dispatch(int newState) {
        state = newState;
        execPendingActions();
        Y();
    }

    /** A fragment declared in a layout: added at once and given its view inside container. */
    final void addFromLayout(Fragment fragment, ViewGroup container) {
        fragment.containerId = container.getId();
        add(fragment);
        moveToState(fragment, 1);
        createView(fragment, container);
        fragment.state = 2;
        moveToState(fragment, targetState(fragment));
    }

    final void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case 0:
                    f.host = q;
                    f.onAttach(q);
                    f.onCreate(null);
                    break;
                case 1:
                    if (f.view == null) {
                        createView(f, f.containerId == 0 ? null : findContainer(f));
                    }
                    break;
                case 2:
                    f.onStart();
                    break;
                default:
                    f.onResume();
                    break;
            }
            f.state++;
        }
        while (f.state > target) {
            switch (f.state) {
                case 4:
                    f.onPause();
                    break;
                case 3:
                    f.onStop();
                    break;
                case 2:
                    f.onDestroyView();
                    if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.view.getParent()).removeView(f.view);
                    }
                    f.view = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.host = null;
                    c.b.remove(f.who);
                    break;
            }
            f.state--;
        }
    }

    private void createView(Fragment f, ViewGroup container) {
        View view = f.onCreateView(LayoutInflater.from(q), container, null);
        f.view = view;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            f.onViewCreated(view, null);
        }
    }

    /** The container view: in the activity, else inside another fragment's view. */
    private ViewGroup findContainer(Fragment f) {
        View container = q.findViewById(f.containerId);
        for (int i = 0; container == null && i < c.added.size(); i++) {
            View other = c.added.get(i).view;
            if (other != null) {
                container = other.findViewById(f.containerId);
            }
        }
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) container;
    }
}

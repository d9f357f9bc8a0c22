// Stand-in for androidx FragmentManagerImpl: the fragment manager of one activity.
package androidx.fragment.app;

public final class v0_2 extends FragmentManager {
    v0_2(FragmentActivity host) {
        this.q = host;
    }
}

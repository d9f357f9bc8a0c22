// Stand-in for androidx FragmentTransaction: the public face of a transaction (see a_2).
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String name);

    public abstract int commit();
}

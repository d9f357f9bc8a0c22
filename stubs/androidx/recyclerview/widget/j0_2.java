// Stand-in for androidx RecyclerView.Adapter under its short name: the adapters extend it and
// override a() (item count), c(holder, position) (bind) and d(parent) (create a holder).
package androidx.recyclerview.widget;

public abstract class j0_2 extends RecyclerView.Adapter {
}

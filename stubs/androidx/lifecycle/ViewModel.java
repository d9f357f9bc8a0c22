// Stand-in for androidx.lifecycle ViewModel: the base of state holders made by a factory (q0_2).
package androidx.lifecycle;

public abstract class ViewModel {
}

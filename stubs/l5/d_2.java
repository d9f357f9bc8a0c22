// Stand-in for FirebaseCrashlytics: the crash reporter component, holding its core.
package l5;

public final class d_2 {
    public final p5.k_2 a = new p5.k_2();
}

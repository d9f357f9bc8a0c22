// Stand-in for androidx.lifecycle CreationExtras.Empty under its short name: the empty extras.
package u1;

public final class a_2 extends b_2 {
    public static final a_2 b = new a_2();

    private a_2() {
    }
}

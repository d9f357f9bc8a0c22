// Stand-in for ML Kit Barcode: a holds the scanner's result (p7.i_2).
package n7;

public final class a_2 {
    public final p7.i_2 a;

    public a_2(p7.i_2 source) {
        this.a = source;
    }
}

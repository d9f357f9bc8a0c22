// Stand-in for ML Kit's barcode scanner component: its detector pool (a) and executor selector
// (b).
package p7;

public final class d_2 {
    public final e_2 a = new e_2();
    public final f_2 b = new f_2();
}

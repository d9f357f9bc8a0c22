// Stand-in for ML Kit's barcode source: kind 0 holds a Play services parcel (bf), any other kind
// a bundled scanner parcel (ie).
package p7;

public final class i_2 {
    public final int a;
    public final Object b;

    public i_2(int kind, Object parcel) {
        this.a = kind;
        this.b = parcel;
    }
}

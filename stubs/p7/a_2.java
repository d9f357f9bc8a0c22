// Stand-in for ML Kit's check for the bundled barcode model; the stand-in scanner is bundled.
package p7;

public final class a_2 {
    private a_2() {
    }

    public static boolean c() {
        return true;
    }
}

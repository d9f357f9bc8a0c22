// Stand-in for ML Kit BarcodeScannerOptions: the formats to look for (256 is QR code, 0 all),
// whether to return unrecognised codes, and the executor to scan on (null for the default).
package l7;

import java.util.concurrent.Executor;

public final class b_2 {
    public final int a;
    public final boolean b;
    public final Executor c;

    public b_2(int formats, boolean enableAllPotentialBarcodes, Executor executor) {
        this.a = formats;
        this.b = enableAllPotentialBarcodes;
        this.c = executor;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && ((b_2) other).a == a && ((b_2) other).b == b && ((b_2) other).c == c;
    }

    @Override
    public int hashCode() {
        return a * 31 + (b ? 1 : 0);
    }
}

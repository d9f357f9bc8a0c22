// Stand-in for ML Kit BarcodeScanner: what a barcode scanner is to its callers.
package l7;

public interface a_2 {
}

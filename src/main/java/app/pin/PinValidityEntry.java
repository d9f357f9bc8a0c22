package app.pin;

/**
 * One choice of how long a remembered PIN stays valid: the label shown and the value stored.
 */
public final class PinValidityEntry {
    public final String label;
    public final String value;
    public boolean selected;

    public PinValidityEntry(String label, String value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }
}

package app.monitor;

/**
 * A source of the day/night decision: getStatus gives 1 for day (light) and 2 for night (dark).
 */
public abstract class Condition {
    protected Condition(Owner owner) {
    }

    public abstract int getStatus();
}

package app.monitor;

/**
 * A source of the day/night decision: getStatus gives 1 for day (light) and 2 for night (dark).
 */
public abstract class Condition {
    public final Owner conditionOwner;

    protected Condition(Owner owner) {
        this.conditionOwner = owner;
    }

    public abstract int getStatus();
}

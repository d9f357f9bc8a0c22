package app.monitor;

import android.content.Context;

/**
 * What the night-time condition reads: the app context, its location service and the cached
 * decision.
 */
public final class ConditionContext {
    public final Object appContext;
    public final Object locationManager;
    public final Object nightState = new NightState();

    public ConditionContext(Context context) {
        this.appContext = context.getApplicationContext();
        this.locationManager = context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}

/*
 * Measures user engagement on the elapsed-realtime clock and logs it as an "_e" event, with the
 * duration in "_et" and the current screen attached. Each successful recording restarts a one-hour
 * DelayedTask that records again when it fires. Calls must come on the owner's thread after
 * initialization.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.internal.measurement.w6_2;
import com.google.android.gms.internal.measurement.x6_2;

public final class EngagementTimer {

    public final TimerOwner owner;

    public final  DelayedTask task;
    /**
     * The 1000 ms minimum is checked against time since lastStart. The duration reported in "_et"
     * is measured from lastSent. Both start at construction.
     */
    public long lastStart;
    public long lastSent;

    public EngagementTimer(TimerOwner timerOwner) {
        this.owner = timerOwner;
        
        this.task = new DelayedTask(this, (MeasurementHost) this.owner.host, 0);
        MeasurementHost app = (MeasurementHost) this.owner.host;
        app.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.lastStart = elapsedRealtime;
        this.lastSent = elapsedRealtime;
    }

    /**
     * j must be an elapsedRealtime value. Example: lastStart = lastSent = 10,000. A call at 10,500
     * with z false returns false (500 ms). A z2 call at 15,000 moves only lastStart and logs
     * nothing. A later normal call at 20,000 passes the check (5,000 ms) and reports 20,000 -
     * 10,000 = 10,000 ms. A true z skips the minimum.
     */
    public final boolean recordEngagement(boolean z, boolean z2, long j) {
        this.owner.checkThread();
        this.owner.checkInitialized();
        ((x6_2) w6_2.b.a.zza()).getClass();
        MeasurementHost app = (MeasurementHost) this.owner.host;
        if (app.config.isFlagEnabled((String) null, Flags.ENGAGEMENT_CHECK_FLAG)) {
            if (((MeasurementHost) this.owner.host).isEnabled()) {
                PreferenceStore store = ((MeasurementHost) this.owner.host).preferences;
                MeasurementHost.checkStore(store);
                ((MeasurementHost) this.owner.host).clock.getClass();
                store.engagementTime.set(System.currentTimeMillis());
            }
        } else {
            PreferenceStore store2 = ((MeasurementHost) this.owner.host).preferences;
            MeasurementHost.checkStore(store2);
            ((MeasurementHost) this.owner.host).clock.getClass();
            store2.engagementTime.set(System.currentTimeMillis());
        }
        long j2 = j - this.lastStart;
        if (!z && j2 < 1000) {
            Logger logger = ((MeasurementHost) this.owner.host).logger;
            MeasurementHost.checkLogger(logger);
            logger.debug.logValue("Screen exposed for less than 1000 ms. Event not sent. time", Long.valueOf(j2));
            return false;
        }
        if (!z2) {
            j2 = j - this.lastSent;
            this.lastSent = j;
        }
        Logger logger2 = ((MeasurementHost) this.owner.host).logger;
        MeasurementHost.checkLogger(logger2);
        logger2.debug.logValue("Recording user engagement, ms", Long.valueOf(j2));
        Bundle bundle = new Bundle();
        bundle.putLong("_et", j2);
        boolean u = ((MeasurementHost) this.owner.host).config.getEngagementSetting();
        ScreenService screenService = ((MeasurementHost) this.owner.host).screenService;
        MeasurementHost.checkComponent(screenService);
        ScreenBundles.putScreen(screenService.getCurrentScreen(!u), bundle, true);
        if (!z2) {
            EventService eventService = ((MeasurementHost) this.owner.host).eventService;
            MeasurementHost.checkComponent(eventService);
            eventService.logEvent("auto", "_e", bundle);
        }
        this.lastStart = j;
        // Cancelling first keeps a single pending timer. The early return above leaves any
        // existing schedule in place.
        this.task.cancel();
        DelayedTask delayedTask = this.task;
        delayedTask.schedule(3600000L);
        return true;
    }
}

/*
 * Runs a delayed action for one of two targets, chosen by kind. Kind 0 records user engagement for
 * an EngagementTimer, then marks the session tracker on the same elapsed-realtime clock. Any other
 * kind prepares an UploadScheduler, logs a debug line and starts its upload.
 */
package app.measurement;

import android.os.SystemClock;

import base.Component;

public final class DelayedTask extends ApiResponse {
    
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, MeasurementHost app, int i) {
        super(app);
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onTrigger() {
        switch (this.kind) {
            case 0:
            EngagementTimer engagementTimer = (EngagementTimer) target;
            engagementTimer.owner.checkThread();

            Component timerOwner = engagementTimer.owner;
            MeasurementHost app = (MeasurementHost) timerOwner.host;
            app.clock.getClass();
            // With both flags false, the call does nothing when less than 1000 ms have passed
            // since the timer's last start. Otherwise it logs an engagement event.
            engagementTimer.recordEngagement(false, false, SystemClock.elapsedRealtime());
            
            app = (MeasurementHost) timerOwner.host;
            SessionTracker sessionTracker = app.getSessionTracker();
            app.clock.getClass();
            sessionTracker.markTime(SystemClock.elapsedRealtime());
                break;
            
                default:
                UploadScheduler scheduler = (UploadScheduler) target;
                scheduler.prepare();

                Logger logger = ((MeasurementHost) scheduler.host).logger;
                MeasurementHost.checkLogger(logger);
                logger.debug.log("Starting upload from DelayedRunnable");

                scheduler.uploader.startUpload();
                break;
        }
    }
}

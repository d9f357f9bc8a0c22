/*
 * Reports a status of 1 or 2 for one of two checks picked by the constructor: power-save mode read
 * from the PowerManager, or whether it is night at the device's last known location. The night
 * check caches its answer with an expiry in a shared NightState and recomputes only after that
 * time. It takes sun times from a shared TwilightCalculator and falls back to the wall clock when
 * no location fix is available. Status 2 means power saving is on or it is night; 1 means neither.
 */
package app.monitor;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import permission.PermissionChecker;

import java.util.Calendar;

public final class PowerAndNightCheck extends Condition
{
    /**
     * 0 for the power-save check and 1 for the night check; AppEventReceiver reads it but
     * refreshes the owner the same way in either mode.
     */
    public final int mode;
    public final Owner owner;
    /**
     * Holds a PowerManager in mode 0 and a ConditionContext in mode 1; getStatus casts by mode, so
     * the two must stay paired.
     */
    public final Object source;
    
    public PowerAndNightCheck(final Owner owner, final Context ctx) {
        super(owner);
        this.mode = 0;
        this.owner = owner;
        this.source = ((PowerManager)ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE));
    }
    
    public PowerAndNightCheck(final Owner owner, final ConditionContext ctx) {
        super(owner);
        this.mode = 1;
        this.owner = owner;
        this.source = ctx;
    }
    
    @Override
    public final int getStatus() {
        switch (this.mode) {
            case 0: {
                return (!((PowerManager)this.source).isPowerSaveMode()) ? 1 : 2;
            }
            
            default: {
                final ConditionContext holder = (ConditionContext)this.source;
                Location locationToBeUsedToGetNightStatus = null;
                Location locationNetworkProvider = null;
                Location locationGPSProvider = null;
                final NightState ns = (NightState)holder.nightState;
                boolean isNight;
                // A cached answer is reused while validUntil still lies in the future.
                if (ns.validUntil > System.currentTimeMillis()) {
                    isNight = ns.night;
                }
                else {
                    // Each provider is read only if its permission check returns 0 and the
                    // provider is enabled; any exception leaves that fix null instead of failing
                    // the check.
                    if (PermissionChecker.check((Context)holder.appContext, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        try {
                            if (((LocationManager)holder.locationManager).isProviderEnabled("network")) {
                                locationNetworkProvider = ((LocationManager)holder.locationManager).getLastKnownLocation("network");
                            }
                        }
                        catch (Exception ignore) {}
                    }
                    if (PermissionChecker.check((Context)holder.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        try {
                            if (((LocationManager)holder.locationManager).isProviderEnabled("gps")) {
                                locationGPSProvider = ((LocationManager)holder.locationManager).getLastKnownLocation("gps");
                            }
                        }
                        catch (Exception ignore2) {}
                    }
                    // With both fixes, the newer one by timestamp wins; with one, that one is
                    // used; with none, the location stays null.
                    if (locationGPSProvider == null || locationNetworkProvider == null) {
                        if (locationGPSProvider != null) {
                            locationToBeUsedToGetNightStatus = locationGPSProvider;
                        }
                        else {
                            locationToBeUsedToGetNightStatus = locationNetworkProvider;
                        }
                    }
                    else if (locationGPSProvider.getTime() > locationNetworkProvider.getTime()) {
                        locationToBeUsedToGetNightStatus = locationGPSProvider;
                    }
                    else {
                        locationToBeUsedToGetNightStatus = locationNetworkProvider;
                    }
                    if (locationToBeUsedToGetNightStatus != null) {
                        final NightState state = (NightState)holder.nightState;
                        final long now = System.currentTimeMillis();
                        // The calculator is created lazily once and shared, so each calculate call
                        // overwrites its sunrise, sunset and state fields. Values must be copied
                        // out before the next call, as today's results are here before tomorrow is
                        // computed.
                        if (TwilightCalculator.instance == null) {
                            TwilightCalculator.instance = new TwilightCalculator();
                        }
                        final TwilightCalculator calculator = TwilightCalculator.instance;
                        calculator.calculate(now - 86400000L, locationToBeUsedToGetNightStatus.getLatitude(), locationToBeUsedToGetNightStatus.getLongitude());
                        calculator.calculate(now, locationToBeUsedToGetNightStatus.getLatitude(), locationToBeUsedToGetNightStatus.getLongitude());
                        final boolean night = calculator.state == 1;
                        final long sunrise = calculator.sunrise;
                        final long sunset = calculator.sunset;
                        // Only tomorrow's sunrise is used, for when today's sunset has passed.
                        // Example: with sunrise 06:00 and sunset 20:00, now 05:00 gives a recheck
                        // at 06:01, 14:00 gives 20:01, and 21:00 gives tomorrow's sunrise plus a
                        // minute.
                        calculator.calculate(now + 86400000L, locationToBeUsedToGetNightStatus.getLatitude(), locationToBeUsedToGetNightStatus.getLongitude());
                        final long nextSunrise = calculator.sunrise;
                        // Recheck a minute after the next sunrise or sunset, or in 12 hours if they are unknown
                        final long nextUpdate = (sunrise != -1L && sunset != -1L)
                                ? (now > sunset ? nextSunrise : now > sunrise ? sunset : sunrise) + 60000L
                                : now + 43200000L;
                        state.night = night;
                        state.validUntil = nextUpdate;
                        // ns and state are the same NightState, so this reads the value just
                        // stored.
                        isNight = ns.night;
                    }
                    else {
                        // Field 11 is Calendar.HOUR_OF_DAY, so without a location the hours from
                        // 22:00 through 05:59 count as night: 23 and 5 are night, 6 and 21 are
                        // day. This result is not cached, so the next call tries the location
                        // again.
                        final int hour = Calendar.getInstance().get(11);
                        isNight = hour < 6 || hour >= 22;
                    }
                }
                return (!isNight) ? 1 : 2;
            }
        }
    }
}

package app.monitor;

/**
 * Works out sunrise and sunset for a day and place with the sunrise equation, and whether a time
 * falls between sunset and sunrise.
 */
public final class TwilightCalculator {
    public static TwilightCalculator instance;

    private static final long DAY_MILLIS = 86400000L;
    /** 1 January 2000, 12:00 UTC. */
    private static final long J2000_MILLIS = 946728000000L;
    /** Sun below the horizon by its radius and refraction (-0.833 degrees). */
    private static final double ALTITUDE_CORRECTION = Math.toRadians(-0.833);
    private static final double OBLIQUITY = Math.toRadians(23.44);

    /** 0 day, 1 night. */
    public int state;
    /** In ms; -1 when the sun does not rise or set that day. */
    public long sunrise;
    public long sunset;

    public final void calculate(long time, double latitude, double longitude) {
        double days = Math.round((time - J2000_MILLIS) / (double) DAY_MILLIS - 0.0009 + longitude / 360.0);
        double meanAnomaly = Math.toRadians((357.5291 + 0.98560028 * (days - longitude / 360.0)) % 360.0);
        double center = Math.toRadians(1.9148 * Math.sin(meanAnomaly) + 0.02 * Math.sin(2 * meanAnomaly)
                + 0.0003 * Math.sin(3 * meanAnomaly));
        double eclipticLongitude = meanAnomaly + center + Math.toRadians(102.9372) + Math.PI;
        double transit = days + 0.0009 - longitude / 360.0 + 0.0053 * Math.sin(meanAnomaly)
                - 0.0069 * Math.sin(2 * eclipticLongitude);
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(OBLIQUITY));
        double lat = Math.toRadians(latitude);
        double cosHourAngle = (Math.sin(ALTITUDE_CORRECTION) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        if (cosHourAngle >= 1) {
            // The sun stays down all day.
            state = 1;
            sunrise = -1;
            sunset = -1;
            return;
        }
        if (cosHourAngle <= -1) {
            // The sun stays up all day.
            state = 0;
            sunrise = -1;
            sunset = -1;
            return;
        }
        double hourAngle = Math.acos(cosHourAngle) / (2 * Math.PI);
        sunrise = Math.round((transit - hourAngle) * DAY_MILLIS) + J2000_MILLIS;
        sunset = Math.round((transit + hourAngle) * DAY_MILLIS) + J2000_MILLIS;
        state = (time > sunrise && time < sunset) ? 0 : 1;
    }
}

/*
 * Declares each measurement setting once as a Flag with its key, default value and supplier;
 * MeasurementConfig resolves these per app id.
 */
package app.measurement;

/**
 * The measurement settings read by the service.
 */
public final class Flags {
    public static final Flag BOOLEAN_FLAG = new Flag("measurement.boolean_flag", Boolean.FALSE, FlagBoolC.INSTANCE);
    public static final Flag ENGAGEMENT_CHECK_FLAG = new Flag("measurement.engagement_check", Boolean.FALSE, FlagBoolI.INSTANCE);
    /**
     * With no supplier, resolve always returns the FALSE default.
     */
    public static final Flag POLICY_FLAG = new Flag("measurement.policy_flag", Boolean.FALSE, null);
    public static final Flag POLICY_COUNT_FLAG = new Flag("measurement.policy_count", Integer.valueOf(0), FlagIntB.INSTANCE);
    public static final Flag POLICY_VALUE_FLAG = new Flag("measurement.policy_value", Long.valueOf(0L), FlagLongJ.INSTANCE);
    public static final Flag STRING_FLAG = new Flag("measurement.string_flag", "", FlagStringI.INSTANCE);

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Flags() {
    }
}

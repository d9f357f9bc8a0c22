package app.measurement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The measurement settings read by the service.
 */
public final class Flags {
    public static final Flag BOOLEAN_FLAG = new Flag("measurement.boolean_flag", Boolean.FALSE, FlagBoolC.INSTANCE);
    public static final Flag ENGAGEMENT_CHECK_FLAG = new Flag("measurement.engagement_check", Boolean.FALSE, FlagBoolI.INSTANCE);
    public static final Flag POLICY_FLAG = new Flag("measurement.policy_flag", Boolean.FALSE, null);
    public static final Flag POLICY_COUNT_FLAG = new Flag("measurement.policy_count", Integer.valueOf(0), FlagIntB.INSTANCE);
    public static final Flag POLICY_VALUE_FLAG = new Flag("measurement.policy_value", Long.valueOf(0L), FlagLongJ.INSTANCE);
    public static final Flag STRING_FLAG = new Flag("measurement.string_flag", "", FlagStringI.INSTANCE);

    public static final List FLAGS = Collections.unmodifiableList(Arrays.asList(BOOLEAN_FLAG, ENGAGEMENT_CHECK_FLAG,
            POLICY_FLAG, POLICY_COUNT_FLAG, POLICY_VALUE_FLAG, STRING_FLAG));
    public static final List ALL = FLAGS;

    private Flags() {
    }
}

package app.measurement;

/**
 * The settings in force for each app id: the flags' values with the app's overrides applied.
 */
public final class MeasurementConfig {
    public final Overrides overrides = new Overrides();

    /**
     * Whether engagement is recorded against the previous screen too; never set, so false.
     */
    public final boolean getEngagementSetting() {
        return false;
    }

    public final boolean isFlagEnabled(String appId, Flag flag) {
        return Boolean.TRUE.equals(valueFor(appId, flag));
    }

    public final Object getPolicyFlag(String appId, Flag flag) {
        return valueFor(appId, flag);
    }

    public final Object getPolicyCount(String appId, Flag flag) {
        return valueFor(appId, flag);
    }

    public final Object getPolicyValue(String appId, Flag flag) {
        return valueFor(appId, flag);
    }

    private Object valueFor(String appId, Flag flag) {
        return flag.resolve(appId == null ? null : overrides.getOverride(appId, flag.key));
    }

    /**
     * Override texts by app id and flag key; none are ever set, so getOverride gives null.
     */
    public static final class Overrides {
        public final String getOverride(String appId, String key) {
            return null;
        }
    }
}

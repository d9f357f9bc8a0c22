package app.biometric.compat;

/**
 * The workaround every device gets; its presence in BiometricQuirks.workarounds is what callers
 * check.
 */
public final class DefaultQuirk {
}

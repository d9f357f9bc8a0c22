package app.biometric.compat;

/**
 * Marks the Huawei SNE-LX1 and Honor STK-LX1, which need their own workaround.
 */
public final class HuaweiHonorQuirk {
}

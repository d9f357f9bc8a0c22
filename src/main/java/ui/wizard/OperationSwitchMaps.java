/*
 * Lookup tables that map enum ordinals to fixed case numbers 1–4, for switch statements over
 * PinOperationType and T4ProtectionType. For example, pinOperationTypeCases[SYNC_TOKEN.ordinal()]
 * holds 2. Each array is sized by values().length, so every ordinal is a valid index. Slots never
 * assigned stay 0, which matches no case. Each assignment has its own try, so a constant missing
 * at run time (NoSuchFieldError) leaves only its own slot at 0.
 */
package ui.wizard;

import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

// Ordinal-to-case tables for the switches over PinOperationType and T4ProtectionType
public abstract class OperationSwitchMaps
{
    public static final int[] pinOperationTypeCases = new int[PinOperationType.values().length];
    public static final int[] protectionTypeCases;

    static
    {
        try
        {
            pinOperationTypeCases[PinOperationType.GET_OTP.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            pinOperationTypeCases[PinOperationType.SYNC_TOKEN.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            pinOperationTypeCases[PinOperationType.PUSH_AUTH.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            pinOperationTypeCases[PinOperationType.CHANGE_PROTECTION.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        // Assigned here rather than at its declaration; as a final field it must be set exactly
        // once in this static block.
        protectionTypeCases = new int[T4ProtectionType.values().length];
        try
        {
            protectionTypeCases[T4ProtectionType.T4_PROTECTION_NUMERIC.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            protectionTypeCases[T4ProtectionType.T4_PROTECTION_ALPHANUMERIC.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            protectionTypeCases[T4ProtectionType.T4_PROTECTION_NONE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            protectionTypeCases[T4ProtectionType.T4_PROTECTION_BIOMETRIC.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
    }
}

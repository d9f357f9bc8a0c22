/*
 * Keeps a table from each MAC algorithm constant's ordinal to a case number: SHA-256 is 1, SHA-1
 * is 2, SHA-512 is 3 and MD5 is 4.
 */
package app.enumswitch;

import com.syvoto.time4eid.sdk.v2.enums.T4MacAlgorithm;

public abstract class MacAlgorithmSwitch {
    public static final int[] $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4MacAlgorithm = new int[T4MacAlgorithm.values().length];

    static {
        // If the enum at run time lacks a constant, touching it throws NoSuchFieldError; catching
        // it here leaves that slot at 0 and lets the other entries load.
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4MacAlgorithm[T4MacAlgorithm.TOKEN_ALGORITHM_SHA_256.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4MacAlgorithm[T4MacAlgorithm.TOKEN_ALGORITHM_SHA_1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4MacAlgorithm[T4MacAlgorithm.TOKEN_ALGORITHM_SHA_512.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syvoto$time4eid$sdk$v2$enums$T4MacAlgorithm[T4MacAlgorithm.TOKEN_ALGORITHM_MD_5.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

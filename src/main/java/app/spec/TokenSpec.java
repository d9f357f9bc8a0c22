/*
 * Plain mutable holder with public fields and no logic. The boxed Long and Integer fields may stay
 * null when unset, while pinGroup, requireShare and hasWrongPinEvidence default to 0 and false.
 */
package app.spec;

import com.syvoto.time4eid.sdk.v2.enums.T4MacAlgorithm;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

/**
 * The values a new local token is made from (T4Token(TokenSpec)).
 */
public final class TokenSpec {
    public String otpId;
    public String otpProvider;
    public String uniqueTokenId;
    public String serviceName;
    public String label;
    public byte[] cipheredSeed;
    public Long movingFactor;
    public Integer otpTimeStep;
    public Integer otpLength;
    public T4MacAlgorithm otpAlg;
    public Integer maxTryPinCount;
    public T4ProtectionType protection;
    public int pinGroup;
    public Integer overwrite;
    public boolean requireShare;
    public boolean hasWrongPinEvidence;
}

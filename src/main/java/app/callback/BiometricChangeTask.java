package app.callback;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

import java.util.List;

/**
 * Moves a protection group to biometric protection once the user passed the biometric check:
 * every token's seed (decrypted beforehand, same order) is stored again under the new protection.
 */
public final class BiometricChangeTask implements ResponseCallback {
    public final T4Token token;
    public final ResponseCallback callback;
    public final List tokens;
    public final List seeds;
    public final T4ProtectionType protection;
    public final boolean hasWrongPinEvidence;

    public BiometricChangeTask(T4Token token, ResponseCallback callback, List tokens, List seeds,
                               T4ProtectionType protection, boolean hasWrongPinEvidence) {
        this.token = token;
        this.callback = callback;
        this.tokens = tokens;
        this.seeds = seeds;
        this.protection = protection;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            callback.onResponseReceived(response);
            return;
        }
        token.storeSeeds(tokens, seeds, null, protection, hasWrongPinEvidence, callback);
    }
}

/*
 * Continues a seed request in one of two ways, chosen by the constructor used. onResponseReceived
 * uses token and casts callback to ResponseCallback. onResult ignores token and casts callback to
 * ResultCallback. Any error reply is passed to that callback unchanged.
 */
package app.callback;

import android.app.Activity;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.List;

/**
 * A seed request waiting for something first. With a token: the end-to-end certificate, after
 * which the seed is requested under it. Without one: the pending token list of an enrollment for
 * a service, whose first token is stored and gets its seed; the token's id then goes to the
 * result callback.
 */
public final class SeedRequestTask implements ResponseCallback, ResultCallback {
    public final T4Token token;
    public final String userInput;
    public final String pin;
    public final T4ProtectionType protection;
    public final String userPassword;
    public final boolean hasWrongPinEvidence;
    public final Activity activity;
    public final Object callback;

    /**
     * Enrollment variant: token stays null, so this object serves onResult, and callback must be a
     * ResultCallback.
     */
    public SeedRequestTask(String userInput, String pin, T4ProtectionType protection, String userPassword,
                           boolean hasWrongPinEvidence, Activity activity, ResultCallback callback) {
        this.token = null;
        this.userInput = userInput;
        this.pin = pin;
        this.protection = protection;
        this.userPassword = userPassword;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Certificate variant: protection comes before pin here, the reverse of the other constructor.
     * userPassword is not kept, and the seed request sends null in its place.
     */
    public SeedRequestTask(T4Token token, String userInput, T4ProtectionType protection, String pin,
                           boolean hasWrongPinEvidence, ResponseCallback callback) {
        this.token = token;
        this.userInput = userInput;
        this.pin = pin;
        this.protection = protection;
        this.userPassword = null;
        this.hasWrongPinEvidence = hasWrongPinEvidence;
        this.activity = null;
        this.callback = callback;
    }

    /**
     * The certificate request's reply.
     */
    @Override
    public final void onResponseReceived(ServiceResponse response) {
        ResponseCallback completion = (ResponseCallback) callback;
        if (response.isError()) {
            completion.onResponseReceived(response);
            return;
        }
        // Runs only after the certificate reply succeeded, so the end-to-end certificate is read
        // at this point. The completion receives the seed reply as it is.
        token.sendSeedRequest(userInput, null, protection, pin, hasWrongPinEvidence, ConfigStore.getEndToEndCert(), completion);
    }

    /**
     * The pending token list.
     */
    @Override
    public final void onResult(ServiceResponse response, Object result) {
        ResultCallback completion = (ResultCallback) callback;
        if (response.isError()) {
            completion.onResult(response, null);
            return;
        }
        List tokens = (List) result;
        // A null list and an empty list both report -4002. For a longer list only the first token
        // is enrolled.
        if (tokens == null || tokens.isEmpty()) {
            completion.onResult(new ServiceResponse(-4002, "No pending token to enroll"), null);
            return;
        }
        T4Token pending = (T4Token) tokens.get(0);
        // Any return other than 0 counts as a failed save. It reports 768 and no seed request is
        // sent.
        if (pending.save() != 0) {
            completion.onResult(new ServiceResponse(768, "Local token save failed!"), null);
            return;
        }
        // The seed reply always reaches the callback. The token id comes with it only when that
        // reply is not an error.
        pending.sendSeedRequest(userInput, userPassword, protection, pin, hasWrongPinEvidence, ConfigStore.getEndToEndCert(),
                seedResponse -> completion.onResult(seedResponse, seedResponse.isError() ? null : pending.getTokenId()));
    }
}

package app.protection;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

/**
 * Continues addToProtectionGroup once the PIN was verified on the group's first token: the token's
 * seed, opened with its own PIN, is protected again like the group (its protection, the group PIN
 * and its wrong-PIN evidence), the token joins the group and is saved. A failed check goes to the
 * completion handler unchanged.
 */
public final class AddToProtectionGroupCallback implements ResponseCallback {
    public final T4Token token;
    public final T4Token firstTokenInGroup;
    public final ResponseCallback completionHandler;
    public final String cachedPin;
    public final String pin;
    public final int protectionGroup;

    public AddToProtectionGroupCallback(T4Token token, T4Token firstTokenInGroup, ResponseCallback completionHandler, String cachedPin,
            String pin, int protectionGroup) {
        this.token = token;
        this.firstTokenInGroup = firstTokenInGroup;
        this.completionHandler = completionHandler;
        this.cachedPin = cachedPin;
        this.pin = pin;
        this.protectionGroup = protectionGroup;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if (response.isError()) {
            completionHandler.onResponseReceived(response);
            return;
        }
        byte[] seed;
        try {
            seed = token.getDecryptedSeed(cachedPin);
        } catch (T4WrongPinException | T4DecipherException e) {
            completionHandler.onResponseReceived(new ServiceResponse(-103, "Token seed decryption failed: " + e.getMessage()));
            return;
        }
        if (seed == null || !token.encryptAndStoreSeed(seed, pin, firstTokenInGroup.getProtection(),
                firstTokenInGroup.isHasWrongPinEvidence())) {
            completionHandler.onResponseReceived(new ServiceResponse(-103, "Token seed encryption failed"));
            return;
        }
        T4Token.setPinGroupOf(token, protectionGroup);
        if (token.save() != 0) {
            completionHandler.onResponseReceived(new ServiceResponse(768, "Local token save failed!"));
            return;
        }
        token.removeDynamicAuthInfos();
        completionHandler.onResponseReceived(new ServiceResponse(0, null));
    }
}

package push;

/**
 * What an approval needs once the token's protection has been verified (TaskCallbacks kind 13):
 * the push authentication, the caller's callback, the token, the challenge to sign, the wizard
 * items, whether the result is also stored and whether the item is deleted.
 */
public final class PushReplyRequest {
    public final Object authentication;
    public final Object callback;
    public final Object tokenId;
    public final Object challenge;
    public final Object pushAuthentication;
    public final boolean credential;
    public final Object items;
    public final boolean response;

    public PushReplyRequest(Object authentication, Object callback, Object tokenId, Object challenge,
                            Object pushAuthentication, boolean credential, Object items, boolean response) {
        this.authentication = authentication;
        this.callback = callback;
        this.tokenId = tokenId;
        this.challenge = challenge;
        this.pushAuthentication = pushAuthentication;
        this.credential = credential;
        this.items = items;
        this.response = response;
    }
}

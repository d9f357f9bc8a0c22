/*
 * Forwards a server reply to the caller. For any kind other than 0, a successful reply first wipes
 * the stored login state. That state is the user's server half key, if present, plus the session,
 * token, encryption key, remember-me and scope entries.
 */
package com.syvoto.time4eid.sdk.v2.models;

public final class SessionClearCallback implements callbacks.ResponseCallback {

    public final callbacks.ResponseCallback callback;
    public final UserAuth session;
    public final int kind;

    public SessionClearCallback(UserAuth userAuth, callbacks.ResponseCallback callback, int kind) {
        this.kind = kind;
        this.session = userAuth;
        this.callback = callback;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        // kind 0 passes every reply through as it is. In other kinds an error reply also skips the
        // cleanup, so local state stays.
        switch (this.kind) {
            case 0:
                this.callback.onResponseReceived(response);
                break;

            default:
                if (response.isError()) {
                    this.callback.onResponseReceived(response);
                } else {
                    String userId = this.session.userId;
                    // The half key is stored per user, for example under server-halfkey-42 for
                    // user 42.
                    if (ConfigStore.hasServerHalfKey(userId)) {
                        ConfigStore.removeConfig("server-halfkey-"+userId);
                    }
                    ConfigStore.removeConfig("userLogged");
                    ConfigStore.removeConfig("sessionKey");
                    ConfigStore.removeConfig("sessionToken");
                    ConfigStore.removeConfig("userToken");
                    ConfigStore.removeConfig("encryptionKey");
                    ConfigStore.removeConfig("loginRememberMe");
                    ConfigStore.removeConfig("googleScope");
                    // The caller is notified only after every entry has been removed.
                    this.callback.onResponseReceived(response);
                }
        }
    }
}

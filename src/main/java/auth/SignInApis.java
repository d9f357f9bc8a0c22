package auth;

import authapi.SignInApi;

/**
 * The entry points of the Google sign-in APIs.
 */
public final class SignInApis {
    public static final SignInApi signInApi = new SignInApi();

    private SignInApis() {
    }
}

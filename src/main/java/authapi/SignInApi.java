package authapi;

/**
 * The Google sign-in API. The sign-in result comes back in the activity result's intent, which
 * the caller decodes itself.
 */
public final class SignInApi {
}

// Stand-in for Google sign-in's options: the scopes, account, server client id and flags a sign-in
// asks for. Only a value holder; the sign-in stand-in never signs anyone in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the options it is built with, except that the constructor drops version and
 * idTokenRequested, which the library's options keep.
 */
public final class GoogleSignInOptions implements b_2 {
    public static final Scope SCOPE_EMAIL = new Scope("email");
    public static final Scope SCOPE_OPENID = new Scope("openid");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    /**
     * This default asks for no scopes; the library's default requests openid and profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(3, new ArrayList(),
            null, false, false, false, null, null, new HashMap(), null);

    public final ArrayList scopes;
    public final Account account;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final ArrayList extensions;
    public final String logSessionId;

    public GoogleSignInOptions(int version, ArrayList scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map extensions, String logSessionId) {
        this.scopes = scopes;
        this.account = account;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = new ArrayList(extensions.values());
        this.logSessionId = logSessionId;
    }

    /** Keys each extension by its class name; null gives an empty map. */
    public static HashMap toExtensionMap(List extensions) {
        HashMap map = new HashMap();
        if (extensions != null) {
            for (Object extension : extensions) {
                map.put(extension.getClass().getName(), extension);
            }
        }
        return map;
    }
}

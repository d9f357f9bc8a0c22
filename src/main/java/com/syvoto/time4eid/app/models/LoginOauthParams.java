/*
 * Bundles a remember-me flag, a username and a session token into one Serializable value; the
 * constructor sets all three, and after that they are only read through getters.
 */
package com.syvoto.time4eid.app.models;

import java.io.Serializable;

public class LoginOauthParams implements Serializable {

    private String username;
    private String sessionToken;
    private boolean rememberMe;

    /**
     * The argument order differs from the field order: the flag comes first, then the username and
     * the token.
     */
    public LoginOauthParams(boolean rememberMe, String username, String sessionToken) {
        this.rememberMe = rememberMe;
        this.username = username;
        this.sessionToken = sessionToken;
    }

    public boolean getRememberMe() {
        return rememberMe;
    }

    public String getUsername() {
        return username;
    }

    public String getsessionToken() {
        return sessionToken;
    }
}

// Stand-in for Google Play services' auth exception: a Google token could not be obtained.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}

/*
 * Each constructor sets exactly one of the three fields and leaves the other two null. A caller
 * tells which primitive the authentication is bound to by checking which field is non-null.
 */
package app.fingerprint;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The one crypto primitive a fingerprint authentication is bound to.
 */
public final class CryptoWrapper {
    public final Cipher cipher;
    public final Signature signature;
    public final Mac mac;

    public CryptoWrapper(Cipher cipher) {
        this.cipher = cipher;
        this.signature = null;
        this.mac = null;
    }

    public CryptoWrapper(Signature signature) {
        this.cipher = null;
        this.signature = signature;
        this.mac = null;
    }

    public CryptoWrapper(Mac mac) {
        this.cipher = null;
        this.signature = null;
        this.mac = mac;
    }
}

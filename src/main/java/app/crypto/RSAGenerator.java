package app.crypto;

/**
 * Holds the RSA key pair made for one seed request (kind 28): the public key goes to the server,
 * the private key opens the seed it sends back.
 */
public final class RSAGenerator {
    public final int kind;
    public Object keyPair;

    public RSAGenerator(int kind) {
        this.kind = kind;
    }
}

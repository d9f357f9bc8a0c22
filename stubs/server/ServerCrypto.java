// Stand-in for the app's backend (see T4Server): its cryptography, the same choices as the app's T4Crypto and T4OtpGenerationUtils.
package server;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V1TBSCertificateGenerator;

/**
 * The backend stand-in's side of the app's cryptography (the same algorithms as the app's T4Crypto
 * and T4OtpGenerationUtils): AES/CBC with a zero IV (PKCS#5 padding for the end-to-end payloads and seeds), RSA
 * PKCS#1 v1.5 key wrap, self-signed RSA certificates, HOTP (RFC 4226) and OCRA (RFC 6287).
 */
final class ServerCrypto {
    static final SecureRandom RANDOM = new SecureRandom();
    private static long serial = System.currentTimeMillis();

    private ServerCrypto() {
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static byte[] unb64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    static byte[] digest(String algorithm, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            for (byte[] part : parts)
                md.update(part);
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] sha256(String text) {
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /** AES/CBC, zero IV; padded = PKCS#5 (the app's "wrong PIN evidence" mode). */
    static byte[] aes(boolean encrypt, byte[] key, byte[] data, boolean padded) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance(padded ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
        aes.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return aes.doFinal(data);
    }

    /** RSA PKCS#1 v1.5: unwraps with a private key, wraps with a public one, signs a block with a private one. */
    static byte[] rsa(boolean encrypt, Key key, byte[] data) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        return rsa.doFinal(data);
    }

    static PublicKey publicKey(byte[] x509) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
    }

    static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DER of a self-signed X.509 certificate of the key pair, valid from yesterday for ten years. */
    static byte[] selfSignedCertificate(KeyPair keys, String commonName) {
        try {
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            X500Name name = new X500Name("CN=" + commonName);
            long now = System.currentTimeMillis();
            V1TBSCertificateGenerator tbs = new V1TBSCertificateGenerator();
            synchronized (ServerCrypto.class) {
                tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(serial++)));
            }
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new Time(new Date(now - 86400000L)));
            tbs.setEndDate(new Time(new Date(now + 3650L * 86400000L)));
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
            tbs.setSignature(algorithm);
            TBSCertificate certificate = tbs.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(certificate.getEncoded("DER"));
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(certificate);
            v.add(algorithm);
            v.add(new DERBitString(signature.sign()));
            return new DERSequence(v).getEncoded("DER");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HOTP: HMAC-alg over the 8-byte big-endian counter, dynamically truncated to digits. */
    static String hotp(byte[] seed, long counter, String macAlg, int digits) {
        return truncate(hmac(macAlg, seed, ByteBuffer.allocate(8).putLong(counter).array()), digits);
    }

    /**
     * OCRA, suite "OCRA-1:HOTP-alg-digits:C-QAnn" as the app builds it from the challenge: the
     * HMAC covers suite, 0x00, the 8-byte counter and the challenge bytes zero-padded to 128.
     */
    static String ocra(byte[] seed, long counter, String macAlg, int digits, String challenge) {
        int length = Math.max(4, Math.min(64, challenge.length()));
        String suite = "OCRA-1:HOTP-" + macAlg + "-" + digits + ":C-QA" + (length < 10 ? "0" : "") + length;
        byte[] suiteBytes = suite.getBytes(StandardCharsets.US_ASCII);
        byte[] question = new byte[128];
        byte[] c = challenge.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(c, 0, question, 0, Math.min(c.length, 128));
        ByteBuffer message = ByteBuffer.allocate(suiteBytes.length + 1 + 8 + 128);
        message.put(suiteBytes).put((byte) 0).putLong(counter).put(question);
        return truncate(hmac(macAlg, seed, message.array()), digits);
    }

    private static byte[] hmac(String macAlg, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("Hmac" + macAlg);
            mac.init(new SecretKeySpec(key, "Hmac" + macAlg));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String truncate(byte[] hash, int digits) {
        int offset = hash[hash.length - 1] & 0xf;
        long binary = ((hash[offset] & 0x7fL) << 24) | ((hash[offset + 1] & 0xffL) << 16)
                | ((hash[offset + 2] & 0xffL) << 8) | (hash[offset + 3] & 0xffL);
        return String.format("%0" + digits + "d", binary % (long) Math.pow(10, digits));
    }
}

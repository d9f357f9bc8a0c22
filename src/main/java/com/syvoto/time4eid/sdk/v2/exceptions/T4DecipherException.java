package com.syvoto.time4eid.sdk.v2.exceptions;

/**
 * Deciphering failed for another reason than a wrong PIN (bad data, key or padding).
 */
public class T4DecipherException extends Exception {
    private static final long serialVersionUID = 1L;

    public T4DecipherException(String message) {
        super(message);
    }
}

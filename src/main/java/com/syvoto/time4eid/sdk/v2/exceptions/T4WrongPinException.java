package com.syvoto.time4eid.sdk.v2.exceptions;

/**
 * Deciphering failed in a way that shows the PIN (the key derived from it) is wrong.
 */
public class T4WrongPinException extends Exception {
    private static final long serialVersionUID = 1L;

    public T4WrongPinException(String message) {
        super(message);
    }
}

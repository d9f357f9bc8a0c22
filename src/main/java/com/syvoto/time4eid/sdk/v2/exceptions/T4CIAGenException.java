package com.syvoto.time4eid.sdk.v2.exceptions;

/**
 * The client installation id (CIA) could not be read or generated.
 */
public class T4CIAGenException extends Exception {
    private static final long serialVersionUID = 1L;

    public T4CIAGenException(String message) {
        super(message);
    }
}

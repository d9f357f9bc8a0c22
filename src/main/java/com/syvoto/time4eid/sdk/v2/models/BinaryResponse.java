/*
 * A ServiceResponse that also carries a raw byte payload in its public data field.
 */
package com.syvoto.time4eid.sdk.v2.models;

public final class BinaryResponse extends ServiceResponse {
    public BinaryResponse() {
        super();
    }
    public BinaryResponse(Integer statusCode, String message) {
        super(statusCode, message);
    }
    public byte[] data;
}

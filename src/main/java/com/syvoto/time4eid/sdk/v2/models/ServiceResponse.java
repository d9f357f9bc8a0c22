/*
 * Carries a server call's status code, body and message; a zero or null status means success.
 */
package com.syvoto.time4eid.sdk.v2.models;

public class ServiceResponse {
    public final Integer statusCode;

    /**
     * Defaults to empty rather than null, so calls such as body.length() work on responses built
     * without a body.
     */
    public String body = "";
    public String message;

    public final boolean isError() {
        // A null status is not an error. For example, new ServiceResponse(null) gives false, while
        // new ServiceResponse(-103) gives true.
        return (statusCode != null) && (statusCode != 0);
    }

    public ServiceResponse() {
        this.statusCode = 0;
    }

    public ServiceResponse(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public ServiceResponse(Integer statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}

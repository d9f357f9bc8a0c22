package com.syvoto.time4eid.sdk.v2.models;

import callbacks.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;

/**
 * Continues a certificate enrollment once the node's secure PIN certificate has been fetched and
 * stored: the enrollment data are built with that certificate, as for a certificate already
 * stored. A failed fetch, or a reply without a certificate, goes to the enroll callback.
 */
public final class CertificateEnrollInfoHandler implements ResultCallback {
    public final CertificateEnrollCallback enrollCallback;
    public final String serviceOTP;
    public final String apnsToken;

    public CertificateEnrollInfoHandler(CertificateEnrollCallback enrollCallback, String serviceOTP, String apnsToken) {
        this.enrollCallback = enrollCallback;
        this.serviceOTP = serviceOTP;
        this.apnsToken = apnsToken;
    }

    @Override
    public void onResult(ServiceResponse response, Object result) {
        if (response.isError()) {
            enrollCallback.onResult(response, null);
        } else if (result == null) {
            enrollCallback.onResult(new ServiceResponse(-103, "Missing 'securePinCertificate'"), null);
        } else {
            x8_2.e((byte[]) result, serviceOTP, apnsToken, enrollCallback);
        }
    }
}

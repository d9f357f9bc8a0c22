// Stand-in for a merged no-op callback: the end-to-end certificate is stored by the request
// itself, so the response needs nothing more.
package com.google.android.gms.internal.mlkit_vision_common;

import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import callbacks.ResponseCallback;

public final class ta implements ResponseCallback {
    @Override
    public void onResponseReceived(ServiceResponse response) {
    }
}

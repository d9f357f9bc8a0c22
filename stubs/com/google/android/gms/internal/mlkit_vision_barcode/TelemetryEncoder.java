// Stand-in for ML Kit's telemetry encoders: the encoder of one record type. No telemetry is sent,
// so a record is encoded with no fields (an empty object).
package com.google.android.gms.internal.mlkit_vision_barcode;

import encoding.ObjectEncoder;

public final class TelemetryEncoder implements ObjectEncoder {
    @Override
    public void encode(Object value, Object context) {
    }
}

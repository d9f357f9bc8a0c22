// Stand-in for the binary log encoder's setup: the encoders registered by type (a), the value
// encoders (b, none here) and the fallback for unregistered types (c).
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.HashMap;

import encoders.EncoderConfig;
import encoding.ObjectEncoder;

public final class u0_2 implements EncoderConfig {
    public final HashMap<Class, ObjectEncoder> a = new HashMap<>();
    public final HashMap<Class, Object> b = new HashMap<>();
    public final t0_2 c = new t0_2();

    @Override
    public u0_2 registerEncoder(Class type, ObjectEncoder encoder) {
        a.put(type, encoder);
        return this;
    }
}

// Stand-in for the binary log encoder's fallback: the encoder for a type that has none, which
// refuses it.
package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.firebase.encoders.EncodingException;

import encoding.ObjectEncoder;

public final class t0_2 implements ObjectEncoder {
    @Override
    public void encode(Object value, Object context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}

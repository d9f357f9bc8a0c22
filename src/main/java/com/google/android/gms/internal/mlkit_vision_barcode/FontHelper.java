package com.google.android.gms.internal.mlkit_vision_barcode;

import app.ui.AppHelpers;

import android.content.Context;
import android.graphics.Typeface;

/** The light font of secondary lines (sender and date of a request). */
public final class FontHelper {
    private FontHelper() {
    }

    public static Typeface getTypeface(Context context) {
        return AppHelpers.lightFont(context);
    }
}

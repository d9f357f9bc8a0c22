package com.google.android.gms.internal.mlkit_vision_barcode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A confirmation dialog with a title, a message and a confirm and a cancel button. */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static Dialog createDialog(Context context, String title, String message,
            DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        return n9_2.f(context, title, message, confirm, cancel);
    }
}

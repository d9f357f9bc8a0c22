package com.google.android.gms.internal.mlkit_vision_barcode;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A confirmation dialog with a title, a message and a confirm and a cancel button. */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static Dialog createDialog(Context context, String title, String message,
            DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        return T4Crypto.okCancelDialog(context, title, message, confirm, cancel);
    }
}

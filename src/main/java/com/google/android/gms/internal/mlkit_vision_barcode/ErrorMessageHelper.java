package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;

import com.syvoto.time4eid.app.R;

/**
 * The text the app shows for a status code: the app's own message for the codes it knows, else
 * the message that came with the code, else a generic one.
 */
public final class ErrorMessageHelper {
    private ErrorMessageHelper() {
    }

    public static String getErrorMessage(int code, Context context, String message) {
        int id;
        switch (code) {
            case -106:
                // The server could not be reached.
                id = R.string.not_connected;
                break;
            case -7:
            case 515:
            case 516:
                // No user logged in, or the session expired.
                id = R.string.error_login_required;
                break;
            case -108:
            case -4002:
                id = R.string.token_not_found;
                break;
            case -103:
            case -107:
            case -3000:
            case -3001:
            case -32000:
                // The server answered with something the app cannot use.
                id = R.string.error_push_server;
                break;
            case -102:
            case -105:
            case 768:
                // A local failure: keys, encryption or the database.
                id = R.string.error_fatal;
                break;
            default:
                if (message != null && !message.trim().isEmpty()) {
                    return message;
                }
                id = R.string.error_occurred;
        }
        return context.getString(id);
    }
}

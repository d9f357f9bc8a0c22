package app.monitor;

import android.content.DialogInterface;

/**
 * The shown dialog that a list click of an AlertDialogParams is reported for.
 */
public final class ApiResponse {
    public final DialogInterface dialog;

    public ApiResponse(DialogInterface dialog) {
        this.dialog = dialog;
    }
}

/*
 * Collects a dialog's settings in an AlertDialogParams and turns them into a framework AlertDialog
 * in create. Each setter resolves its resource id to text at once through the params' context and
 * returns the builder, so calls can be chained. applyDefaults must run before create for its theme
 * to apply, because create is the only place theme is read; otherwise theme stays 0 when passed to
 * AlertDialog.Builder.
 */
package app.monitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

/**
 * Collects a dialog's title, message and buttons in params, and builds the framework alert dialog
 * from them.
 */
public class AlertDialogBuilder {
    public final AlertDialogParams params;
    public int theme;

    public AlertDialogBuilder(Context context) {
        this.params = new AlertDialogParams(context);
    }

    /**
     * Uses the alert dialog theme of the context's theme.
     */
    public void applyDefaults() {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the theme resource; if the attribute
        // is not found, theme keeps its previous value.
        if (params.context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true)) {
            theme = value.resourceId;
        }
    }

    public AlertDialogBuilder setTitle(int resId) {
        params.title = params.context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        params.message = params.context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(resId);
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context, theme);
        builder.setTitle(params.title);
        builder.setMessage(params.message);
        // A button is added only when its text is non-null, so a button that was never set is left
        // off the dialog.
        if (params.positiveButtonText != null) {
            builder.setPositiveButton(params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            builder.setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        }
        return builder.create();
    }
}

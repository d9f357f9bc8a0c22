/*
 * Dismisses the shared PinValidityDialog instance on any click, which saves its selection.
 */
package app.ui;

import android.view.View;

public final class StaticDismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        PinValidityDialog.instance.dismiss();
    }
}

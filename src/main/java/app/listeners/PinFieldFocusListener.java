package app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.ui.AppUtils;

/**
 * Focus listener of a PIN or code field (mode 1 ExternalOtpActivity, 2 TokenPinActivity, 3
 * PinEntryFragment): the keyboard goes away when the field loses focus.
 */
public final class PinFieldFocusListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final int mode;

    public PinFieldFocusListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        Context context = mode == 3 ? ((Fragment) owner).getActivity() : (Context) owner;
        if (context != null) {
            AppUtils.hideSoftKeyboard(context, (EditText) view);
        }
    }
}

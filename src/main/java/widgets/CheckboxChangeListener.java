package widgets;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;

/**
 * The wrong-PIN evidence check box of the PIN entry during enrollment (kind 1). Its state is read
 * when the PIN is submitted; a change gives the keyboard back to the PIN field.
 */
public final class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final EnrollInsertPinActivity activity;
    public final int kind;

    public CheckboxChangeListener(EnrollInsertPinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            activity.pinField.requestFocus();
            inputMethodManager.showSoftInput(activity.pinField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

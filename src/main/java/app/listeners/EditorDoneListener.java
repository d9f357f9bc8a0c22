package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ActivateUserActivity;
import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.app.activity.RegInsertPinActivity;

import ui.wizard.PinEntryFragment;

/**
 * The keyboard's Done action on a form's field submits the form: 1 activates the account, 2
 * sends the device code, 3 returns the typed OTP ("otp") and 5 the typed PIN ("pin") to the
 * screen that asked, 4 submits the new PIN, 6 confirms the PIN of the PIN step.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final Object owner;
    public final int mode;

    public EditorDoneListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        switch (mode) {
            case 1:
                ActivateUserActivity.validateAndActivate((ActivateUserActivity) owner);
                break;
            case 2:
                ((DeviceInsertCodeActivity) owner).submitCode();
                break;
            case 3:
                returnText((Activity) owner, "otp", view);
                break;
            case 4:
                ((RegInsertPinActivity) owner).submitPin();
                break;
            case 5:
                returnText((Activity) owner, "pin", view);
                break;
            default:
                ((PinEntryFragment) owner).confirmPin();
                break;
        }
        return true;
    }

    /** An empty field asks for the value and stays. */
    private static void returnText(Activity activity, String key, TextView view) {
        String text = view.getText().toString();
        if (text.isEmpty()) {
            AppUtils.showCustomToast(activity, activity.getString(R.string.otp_insert_pin));
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(key, text));
        activity.finish();
    }
}

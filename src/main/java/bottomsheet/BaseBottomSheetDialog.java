/*
 * Makes a title-less dialog anchored to the bottom of the screen that spans its full width.
 */
package bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that sits at the bottom of the screen, across its full width.
 */
public class BaseBottomSheetDialog extends Dialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // The title feature has to be requested before any content is set, so it is done here
            // in the constructor.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Runs after super.show() on each show; height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * A fallback bottom-sheet prompt used by BiometricAuthManager before API 28. The manager fills the
 * texts, sets onDismissCallback from its BiometricCallbacks, shows the dialog and keeps a
 * reference to it. The sheet itself only binds views, shows the app icon and reports a
 * cancel-button press.
 */
package com.syvoto.time4eid.sdk.v2.interfaces.biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;

import bottomsheet.BaseBottomSheetDialog;
import function.UnitFunction;

public final class BiometricBottomSheetDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    /**
     * The view fields are null if the layout lacks the matching id, which is why callers
     * null-check them before setting text.
     */
    public Button cancelButton;

    public ImageView logoView;

    public TextView titleView;

    public TextView statusView;

    public TextView subtitleView;

    public TextView descriptionView;

    /**
     * The manager replaces this default before showing the sheet, so its callbacks receive the
     * cancel event.
     */
    public UnitFunction onDismissCallback = BiometricDialogV23$onDismiss$1.INSTANCE;

    public BiometricBottomSheetDialog(Context context) {
        super(context);

        LayoutInflater layoutInflater = this.getLayoutInflater();

        View view = layoutInflater.inflate(R.layout.legacy_bottom_sheet_layout, null);
        setContentView(view);

        this.cancelButton = this.findViewById(R.id.btn_cancel);
        this.logoView = this.findViewById(R.id.img_logo);
        this.titleView = this.findViewById(R.id.item_title);
        this.statusView = this.findViewById(R.id.item_status);
        this.subtitleView = this.findViewById(R.id.item_subtitle);
        this.descriptionView = this.findViewById(R.id.item_description);

        // This dialog is the click listener only for the cancel button, so onClick always means
        // the user cancelled.
        Button buttonVal = cancelButton;
        if (buttonVal != null) {
            buttonVal.setOnClickListener(this);
        }

        // Failures while loading the app icon are printed and ignored, so the dialog is still
        // built, just without a logo.
        try {
            Context context2 = this.getContext();
            if (context2 != null) {

                PackageManager package_manager = context2.getPackageManager();
                Drawable icon = null;

                if (package_manager != null) {
                    icon = package_manager.getApplicationIcon(context2.getPackageName());
                }

                ImageView source = logoView;
                if (source != null) {
                    source.setImageDrawable(icon);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
        // The callback runs before dismiss, so it fires while the dialog is still showing.
        UnitFunction tempVal = onDismissCallback;

        tempVal.invoke();
        this.dismiss();
    }
}

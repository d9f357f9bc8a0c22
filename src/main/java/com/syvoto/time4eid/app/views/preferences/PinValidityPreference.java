/*
 * Copies the owner-set value text into the row's summary line at each bind.
 */
package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows how long an entered PIN stays valid; the choice is made in PinValidityDialog.
 */
public class PinValidityPreference extends Preference {
    public String value;
    public TextView valueView;

    public PinValidityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        valueView = view.findViewById(android.R.id.summary);
        // The text reaches the view only during binding, so a later assignment shows after the row
        // is bound again; a null value leaves the base summary as it was.
        if (value != null && valueView != null) {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Copies the owner-set authority text into the row's summary line at each bind.
 */
package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The privacy policy row: shows the host of the policy page; a tap opens it.
 */
public class PrivacyPolicyPreference extends Preference {
    public String authority;
    public TextView authorityView;

    public PrivacyPolicyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        authorityView = view.findViewById(android.R.id.summary);
        // A null authority leaves the summary as the base class bound it; changing the field later
        // shows only after a new bind.
        if (authority != null && authorityView != null) {
            authorityView.setText(authority);
            authorityView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Puts the logged user's name in the summary line and makes the whole row clickable for the
 * owner's action.
 */
package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The logout row: shows the logged user and runs the owner's click listener when tapped.
 */
public class LogoutPreference extends Preference {
    public String userName;
    public TextView userNameView;
    public View.OnClickListener clickListener;
    public View clickView;

    public LogoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        userNameView = view.findViewById(android.R.id.summary);
        // With a null name the summary keeps whatever the base binding set.
        if (userName != null && userNameView != null) {
            userNameView.setText(userName);
            userNameView.setVisibility(View.VISIBLE);
        }
        clickView = view;
        // The listener is read at bind time; a listener assigned later applies only after a new
        // bind.
        clickView.setOnClickListener(clickListener);
    }
}

/*
 * Makes the whole bound row run an action the owner supplies; no state is kept here.
 */
package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * The notifications row: runs the owner's click listener when tapped.
 */
public class NotificationsPreference extends Preference {
    public View.OnClickListener clickListener;
    public View clickView;

    public NotificationsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        clickView = view;
        // A listener assigned after binding is only applied at the next bind.
        clickView.setOnClickListener(clickListener);
    }
}

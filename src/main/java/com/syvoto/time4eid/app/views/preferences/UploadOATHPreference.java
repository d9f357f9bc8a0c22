/*
 * Keeps a count in tokenCount and shows it in a text view placed in the row's widget frame, while
 * the whole row runs the owner's click listener.
 */
package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The upload row for OATH tokens not yet on the server: shows how many wait and runs the owner's
 * click listener when tapped.
 */
public class UploadOATHPreference extends Preference {
    public View.OnClickListener clickListener;
    public View clickView;
    public int tokenCount;
    public TextView countView;

    public UploadOATHPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the count and, once the row has been bound, updates the shown text at once; before
     * the first bind the stored count is shown when binding happens.
     */
    public void setTokenCount(int count) {
        tokenCount = count;
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            // Each bind replaces the frame's content with a new count view, so countView always
            // points at the current one; a layout without a widget frame shows no count.
            frame.removeAllViews();
            countView = new TextView(getContext());
            frame.addView(countView);
            frame.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(tokenCount));
        }
        clickView = view;
        clickView.setOnClickListener(clickListener);
    }
}

package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A row with title, summary and a check box. The owner sets the texts, the checked state and the
 * check box's click listener; the stored value is kept by that listener, not here.
 */
public class CustomCheckboxPreference extends Preference {
    public String titleText;
    public TextView titleView;
    public String summaryText;
    public TextView summaryView;
    public boolean checked;
    public CompoundButton checkBox;
    public View.OnClickListener clickListener;

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        titleView = view.findViewById(android.R.id.title);
        summaryView = view.findViewById(android.R.id.summary);
        if (titleText != null && titleView != null) {
            titleView.setText(titleText);
        }
        if (summaryText != null && summaryView != null) {
            summaryView.setText(summaryText);
            summaryView.setVisibility(View.VISIBLE);
        }
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            checkBox = new CheckBox(getContext());
            frame.addView(checkBox);
            frame.setVisibility(View.VISIBLE);
            checkBox.setChecked(checked);
            checkBox.setOnClickListener(clickListener);
        }
    }
}

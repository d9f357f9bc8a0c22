package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A service site row; its summary is the host a tap opens.
 */
public class IntesiT4MindPreference extends Preference {

    public IntesiT4MindPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

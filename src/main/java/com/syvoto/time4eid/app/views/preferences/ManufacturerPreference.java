package com.syvoto.time4eid.app.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The manufacturer's site row; its summary is the host a tap opens.
 */
public class ManufacturerPreference extends Preference {

    public ManufacturerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

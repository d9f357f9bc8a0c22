/*
 * Wizard step that lets the user pick a date and a time, both starting from the step's "default"
 * parameter. That parameter is parsed with AppUtils.DATE_TIME_FORMAT_DEFAULT; when it is empty or
 * fails to parse, the step starts at the moment the view is built. onCreateView finds this step's
 * parameter map, fills the pickers and wires the listeners. The two toggle buttons switch which
 * picker layout is shown, and both picker listeners write the combined choice into the shared cal
 * field. onExit formats cal back into dateStepValue with the same format, so it relies on
 * onCreateView having run first.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.fragment.BundleArgument;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.codepond.wizardroid.WizardStep;

public class DateStep extends WizardStep {

    /**
     * Log tag, used only when the default date string cannot be parsed.
     */
    private final static String TAG = "com.syvoto.time4eid.app.fragments.wizard.DateStep";

    /**
     * Step number keyed by the class's toString() result, which has the form "class " followed by
     * the fully qualified name; onCreateView uses that number as the key into paramMap.
     */
    @BundleArgument
    private HashMap<String, Integer> currentStepMap;
    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;

    /**
     * Each wizard step class declares the same set of value arguments; this step assigns only
     * dateStepValue, in onExit.
     */
    @BundleArgument
    private String pinStepValue;
    @BundleArgument
    private String otpStepValue;
    @BundleArgument
    private String credentialStepValue;
    @BundleArgument
    private String dateStepValue;
    @BundleArgument
    private String textStepValue;
    @BundleArgument
    private String stringStepValue;
    @BundleArgument
    private String optionStepValue;

    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private ToggleButton changeDate;
    private ToggleButton changeTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Current selection, the same Calendar instance the pickers were initialised from; each picker
     * change mutates it in place.
     */
    private Calendar cal;
    private ScrollView dateStepView;

    /**
     * Shows the date picker and hides the time picker, scrolls back to the top, and swaps checked
     * state and text colour so only the date toggle looks active.
     */
    private View.OnClickListener changeDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            dateStepView.scrollTo(0, 0);
            changeDate.setChecked(true);
            changeDate.setTextColor(getResources().getColor(R.color.theme_color));
            changeTime.setChecked(false);
            changeTime.setTextColor(getResources().getColor(R.color.dark_grey));
        }
    };

    private View.OnClickListener changeTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            dateStepView.scrollTo(0, 0);
            changeDate.setChecked(false);
            changeDate.setTextColor(getResources().getColor(R.color.dark_grey));
            changeTime.setChecked(true);
            changeTime.setTextColor(getResources().getColor(R.color.theme_color));
        }
    };

    private DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Takes hour and minute from the time picker so that changing the date keeps the
            // chosen time; this Calendar.set overload leaves seconds and milliseconds as they were
            // in cal.
            cal.set(year, monthOfYear, dayOfMonth, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    };

    private TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // DatePicker.getMonth() is zero-based like Calendar.MONTH, so it is passed through
            // unchanged; for example, March arrives as 2.
            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay, minute);
        }
    };

    /**
     * Supplies no extras, so view models built through the default factory get nothing from this
     * fragment's arguments.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If the class is not in currentStepMap, step is null and paramMap.get(null) yields null,
        // which the null checks on param below handle.
        Integer step = currentStepMap.get(this.getClass()
                .toString());
        HashMap<String, Object> param = paramMap.get(step);
        String startDate = null;
        if (param != null)
            startDate = (String)param.get("default");

        View v = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);
        TextView description = v.findViewById(R.id.stepDescription);
        changeDate = v.findViewById(R.id.change_date);
        changeTime = v.findViewById(R.id.change_time);
        // Starts with the date toggle checked, matching the date layout that is made visible
        // further down.
        changeDate.setChecked(true);
        dateStepView = v.findViewById(R.id.dateStepView);
        dateStepView.setVisibility(View.VISIBLE);

        if (param != null)
            description.setText((String)param.get("description"));
        Calendar calendar = Calendar.getInstance();
        // On a parse failure the error is only logged and calendar keeps the current time; the
        // step does not fail.
        if (AppUtils.isNotEmpty(startDate)) {
            try {
                calendar.setTime(AppUtils.DATE_TIME_FORMAT_DEFAULT.parse(startDate));
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // cal and calendar are the same object, so the listeners' updates are what onExit later
        // formats.
        cal = calendar;
        dateLayout = v.findViewById(R.id.dateLayout);
        datePicker = v.findViewById(R.id.stepDate);
        datePicker.init(calendar.get(Calendar.YEAR),
                             calendar.get(Calendar.MONTH),
                             calendar.get(Calendar.DAY_OF_MONTH), dateListener);
        dateLayout.setVisibility(View.VISIBLE);
        timeLayout = v.findViewById(R.id.timeLayout);
        timePicker = v.findViewById(R.id.stepTime);
        // 24-hour mode with HOUR_OF_DAY (0 to 23); a default of 18:30 appears as 18:30 rather than
        // 6:30.
        timePicker.setIs24HourView(Boolean.TRUE);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(timeListener);
        changeDate.setOnClickListener(changeDateListener);
        changeTime.setOnClickListener(changeTimeListener);

        return v;
    }

    @Override
    public void onExit(int exitCode) {
        super.onExit(exitCode);
        // If the user never touched the pickers, this writes back the parsed default, or the time
        // at which the view was created.
        dateStepValue = AppUtils.DATE_TIME_FORMAT_DEFAULT.format(cal.getTime());
    }
}

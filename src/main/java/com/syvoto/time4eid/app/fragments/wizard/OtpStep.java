/*
 * Wizard step that collects a one-time code in a single text field. onCreateView reads this step's
 * parameters: "masked" and "keyboardType" pick the input type, "lMax" caps the length, "lMin" sets
 * a minimum, and "description" sets the prompt text. Pressing Done on the keyboard checks the
 * minimum when one is set; a code that is too short shows a toast and reports the step incomplete,
 * and otherwise the step reports itself completed. onExit copies the field's text into
 * otpStepValue, so the view must exist when the wizard leaves the step.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.fragment.BundleArgument;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.codepond.wizardroid.WizardStep;

/**
 * OTP Step of the wizard
 * 
 */
public class OtpStep extends WizardStep {

    @BundleArgument
    private HashMap<String, Integer> currentStepMap;
    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;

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

    /**
     * Reset to false on each onCreateView and set true when the field is tapped.
     */
    private boolean isEditing;
    private EditText stepEditText;
    /**
     * Kept as a field because the editor-action listener reads it after onCreateView has returned;
     * null means no minimum.
     */
    private Integer minLength;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isEditing = false;
        Integer step = currentStepMap.get(this.getClass()
                .toString());
        HashMap<String, Object> param = paramMap.get(step);

        View v = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);
        TextView description = v.findViewById(R.id.stepDescription);
        LinearLayout stringStepLayout = v.findViewById(R.id.stringStepLayout);
        stepEditText = v.findViewById(R.id.stepEditText);

        // These casts require the parameter values to be Integer and Boolean; a value of another
        // type throws ClassCastException here.
        minLength = param == null ? null : (Integer)param.get("lMin");
        Integer maxLength = param == null ? null : (Integer)param.get("lMax");
        Integer keyboardType = param == null ? null : (Integer) param.get("keyboardType");
        Boolean masked = param == null ? null : (Boolean) param.get("masked");

        stringStepLayout.setVisibility(View.VISIBLE);
        String descValue = param == null ? null : (String)param.get("description");
        // Falls back to the insert_otp string when no description is given or it is empty.
        if (AppUtils.isNullOrEmpty(descValue))
            description.setText(getString(R.string.insert_otp));
        else
            description.setText(descValue);

       // A true "masked" takes priority over keyboardType; the field then becomes a text password
       // field whatever keyboardType says.
       if (masked != null && masked) {
           stepEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
       }
        else {
           if (keyboardType != null) {
               // Only keyboardType 1 gives a numeric password field; any other value gives plain
               // text, set as a raw input type.
               if (keyboardType == 1) {
                   stepEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
               }
               else {
                   // normal or alpha types.
                   stepEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
               }
           }
           else
               // Default behavior(s)
               stepEditText.setInputType(InputType.TYPE_CLASS_TEXT);
       }

        if (maxLength != null) {
            // Replaces any existing filters with one LengthFilter; an "lMax" of 6 stops typing
            // after 6 characters.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            stepEditText.setFilters(FilterArray);
        }
        stepEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditing = true;
            }
        });

        stepEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Without an "lMin", Done is not handled here and false is returned, so the
                // default Done behaviour runs and the wizard is not notified.
                if (actionId == EditorInfo.IME_ACTION_DONE && minLength != null) {

                    // With an "lMin" of 6 and 4 characters typed, the user sees the length toast
                    // and the step is marked incomplete; returning true consumes the Done action.
                    if (stepEditText.getText().toString().length() < minLength) {
                        AppUtils.showCustomToast(getActivity(), getString(R.string.edit_text_length_error, minLength));
                        notifyIncomplete();
                        return true;
                    }
                    // On success the step is marked completed, and handled stays false so the
                    // default Done handling still runs.
                    notifyCompleted();
                }
                return handled;
            }
        });

        return v;
    }

    @Override
    public void onExit(int exitCode) {
        super.onExit(exitCode);
        otpStepValue = stepEditText.getText().toString();
    }
}

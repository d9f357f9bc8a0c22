/*
 * Shows a free-text step. onCreateView finds this class's 1-based position in currentStepMap and
 * reads that param from paramMap. It shows the param's description and caps input at its limit.
 * onExit copies the text into textStepValue for TutorialWizard's onWizardComplete. Unlike
 * StringStep, it sets no input type or default and runs no validation, and it never calls
 * notifyCompleted or notifyIncomplete.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.syvoto.time4eid.app.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.codepond.wizardroid.WizardStep;

import app.fragment.BundleArgument;

public class TextStep extends WizardStep {

    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;
    @BundleArgument
    private HashMap<String, Integer> currentStepMap;

    private EditText stepText;
    @BundleArgument
    private String stringStepValue;

    @BundleArgument
    private String otpStepValue;
    @BundleArgument
    private String optionStepValue;
    @BundleArgument
    private String dateStepValue;
    @BundleArgument
    private String textStepValue;
    @BundleArgument
    private String pinStepValue;
    @BundleArgument
    private String credentialStepValue;

    public TextStep() {
        //Empty constructor, mandatory for the library to construct Fragments
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A missing key or entry gives a null mapItem; the step then shows the layout with no
        // description and no limit.
        Integer currentStep = currentStepMap.get(this.getClass().toString());
        HashMap<String, Object> mapItem = paramMap.get(currentStep);

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);

        TextView stepDescription = (TextView) view.findViewById(R.id.stepDescription);
        LinearLayout textStepLayout = (LinearLayout) view.findViewById(R.id.textStepLayout);

        Integer limit = mapItem == null ? null : (Integer) mapItem.get("limit");


        textStepLayout.setVisibility(View.VISIBLE);
        if (mapItem != null)//descrizione step
            stepDescription.setText((String) mapItem.get("description"));

        stepText = (EditText) view.findViewById(R.id.stepText);
        // The single length filter replaces any filters the layout set; for example, limit 140
        // blocks the 141st character.
        if (limit != null) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(limit);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = lengthFilter;
            stepText.setFilters(FilterArray);
        }
        return view;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onExit(int exitCode) {
        super.onExit(exitCode);
        // stepText is assigned in onCreateView, so this expects the view to have been created
        // before exit.
        textStepValue = stepText.getText().toString();
    }
}

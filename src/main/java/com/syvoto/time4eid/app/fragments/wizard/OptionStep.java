/*
 * Wizard step that shows a spinner of the strings in the step's "options" parameter and records
 * the chosen entry in optionStepValue. onCreateView looks up this step's parameter map through
 * currentStepMap and paramMap, binds an ArrayAdapter to the spinner, and preselects the "default"
 * value when it occurs in the list. When the parameter map is missing, the adapter is given an
 * empty list and no description is set. The selection listener keeps optionStepValue in step with
 * the spinner, setting it to null when nothing is selected.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.fragment.BundleArgument;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.codepond.wizardroid.WizardStep;

public class OptionStep extends WizardStep {

    @BundleArgument
    private HashMap<String, Integer> currentStepMap;
    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;

    /**
     * Of these value arguments, this step assigns only optionStepValue.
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

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keyed by the class's toString(); a missing entry gives a null step, and
        // paramMap.get(null) then gives a null param.
        Integer step = currentStepMap.get(this.getClass()
                .toString());
        HashMap<String, Object> param = paramMap.get(step);

        View v = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);
        TextView description = v.findViewById(R.id.stepDescription);
        Spinner spinnerView = v.findViewById(R.id.stepOption);
        LinearLayout optionStepLayout = v.findViewById(R.id.optionStepLayout);

        // The cast requires "options" to hold an ArrayList<String> when param is present.
        ArrayList<String> options = param == null ? null : (ArrayList<String>)param.get("options");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, param == null ? new ArrayList<String>() : options);
        String defaultValue = param == null ? null : (String)param.get("default");
        optionStepLayout.setVisibility(View.VISIBLE);
        if (param != null)
            description.setText((String)param.get("description"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(adapter);
        if (AppUtils.isNotEmpty(defaultValue)) {
            // getPosition returns -1 for a value that is not in the list, so an unknown default
            // leaves the spinner at its initial item instead of throwing.
            int spinnerPosition = adapter.getPosition(defaultValue);
            if (spinnerPosition > -1)
                spinnerView.setSelection(spinnerPosition);
        }
        // The listener is attached after the default has been selected.
        spinnerView.setOnItemSelectedListener(optionListener);

        return v;
    }

    /**
     * Field initialisers run during construction, so this listener already exists by the time
     * onCreateView attaches it.
     */
    private AdapterView.OnItemSelectedListener optionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the item's toString(), which for this String adapter is the option text
            // itself.
            optionStepValue = parent.getItemAtPosition(position).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            optionStepValue = null;
        }

    };
}

/*
 * Turns the push authentication's param JSON into a wizard and submits the answers. onAttach
 * parses each array element into a map, keeps it in paramMap under its 1-based position, adds a
 * step class for each known type and records that position in currentStepMap under the class name;
 * the steps read these maps to set themselves up. onSetup builds the WizardFlow from the builder.
 * onCreateView then shows the request header and the next and previous buttons, and onStepChanged
 * keeps the buttons and title in step. onWizardComplete puts each step's answer at its position in
 * a JSON array and passes it, with the OTP and PIN values, to WizardActivity.submitAuthentication.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.ui.AppUtils;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthOpType;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codepond.wizardroid.Wizard;
import org.codepond.wizardroid.WizardFlow;
import org.codepond.wizardroid.WizardFragment;
import org.codepond.wizardroid.WizardStep;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fragment.BundleArgument;

import app.network.HexJsonUtils;

public class TutorialWizard extends WizardFragment implements View.OnClickListener {
    private static final String TAG = TutorialWizard.class.getCanonicalName();
    /**
     * Static so showButtonBar can be called without an instance; it is set in onCreateView and
     * cleared in onDestroyView only while it still belongs to that view.
     */
    private static LinearLayout buttonBar;

    private T4PushAuthentication transactionItem;

    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;
    @BundleArgument
    private HashMap<String, Integer> currentStepMap;

    /**
     * Set by the constructor to the latest instance and cleared in onDestroy only by that same
     * instance, so destroying an older instance does not clear a newer one.
     */
    private static TutorialWizard tutorialWizard;

    private TextView requestTitle;
    private TextView requestDate;
    private TextView requestFrom;

    private Button nextButton;
    private Button previousButton;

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
    private WizardFlow wizardFlow;
    private WizardFlow.Builder builder;

    public TutorialWizard() {
        tutorialWizard = this;
    }

    /**
     * Throws NullPointerException when no instance is registered, for example after the last one
     * was destroyed.
     */
    public static Wizard getTutorialWizard() {
        return tutorialWizard.wizard;
    }

    /**
     * Does nothing when no view holds the bar; false uses INVISIBLE, so the bar keeps its space in
     * the layout.
     */
    public static void showButtonBar(boolean b) {
        if (buttonBar == null)
            return;
        if (b) {
            buttonBar.setVisibility(View.VISIBLE);
        } else {
            buttonBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Previous is disabled at index 0; Next reads finish when wizard.d.getCurrentItem() equals the
     * size of wizard.a.a minus one, for example index 2 of 3.
     */
    private void updateWizardControls() {
        previousButton.setEnabled(wizard.d.getCurrentItem() != 0);
        boolean isLastStep = wizard.d.getCurrentItem() == wizard.a.a.size() - 1;
        nextButton.setText(isLastStep ? R.string.wizard_finish : R.string.wizard_next);
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Parsing happens before super.onAttach. On a JSON error the activity is finished before
        // super.onAttach is called.
        transactionItem = ((WizardActivity) getActivity()).pushAuthentication;
        // Fresh maps are made on every attach, so a re-attach rebuilds them instead of adding to
        // earlier entries.
        paramMap = new LinkedHashMap<>();
        currentStepMap = new HashMap<>();
        try {
            builder = new WizardFlow.Builder();
            JSONArray paramArray = new JSONArray(transactionItem.getParam());
            // Example: [{"type":"STRING","lMin":4},{"type":"X"},{"type":"PIN"}] adds StringStep
            // (second argument true) and PinStep, maps StringStep to 1 and PinStep to 3, and fills
            // paramMap at 1, 2 and 3, so every position equals the array index plus one.
            for (int i = 0; i < paramArray.length(); i++) {
                JSONObject paramJson = paramArray.getJSONObject(i);
                HashMap<String, Object> mapItem = new HashMap<>();
                if (paramJson != JSONObject.NULL) {
                    mapItem = HexJsonUtils.toMap(paramJson);
                }
                // A type not listed adds no step but still takes a position in paramMap. A missing
                // type is treated like a type not listed.
                switch (String.valueOf(mapItem.get("type"))) {
                    case "STRING":
                        // The second addStep argument is true only when the param has lMin; OTP
                        // and PIN follow the same rule.
                        if (mapItem.containsKey("lMin")) {
                            builder.addStep(StringStep.class, true);
                        } else {
                            builder.addStep(StringStep.class, false);
                        }
                        // Keyed by class, so only one position per step class is kept: with two
                        // STRING params, the later position replaces the earlier one.
                        currentStepMap.put(StringStep.class.toString(), i + 1);
                        break;
                    case "DATE":
                        builder.addStep(DateStep.class, false);
                        currentStepMap.put(DateStep.class.toString(), i + 1);
                        break;
                    case "OPTION":
                        builder.addStep(OptionStep.class, false);
                        currentStepMap.put(OptionStep.class.toString(), i + 1);
                        break;
                    case "OTP":
                        if (mapItem.containsKey("lMin")) {
                            builder.addStep(OtpStep.class, true);
                        } else {
                            builder.addStep(OtpStep.class, false);
                        }
                        currentStepMap.put(OtpStep.class.toString(), i + 1);
                        break;
                    case "PIN":
                        // For enrollment, the PIN step's description is replaced with the
                        // create-credential-PIN string before the map is stored.
                        if (transactionItem.getOpType() == T4PushAuthOpType.ENROLLMENT) {
                            mapItem.put("description", getString(R.string.create_credential_pin));
                        }
                        if (mapItem.containsKey("lMin")) {
                            builder.addStep(PinStep.class, true);
                        } else {
                            builder.addStep(PinStep.class, false);
                        }
                        currentStepMap.put(PinStep.class.toString(), i + 1);
                        break;
                    case "TEXT":
                        builder.addStep(TextStep.class, false);
                        currentStepMap.put(TextStep.class.toString(), i + 1);
                        break;
                    case "CREDENTIAL":
                        builder.addStep(CredentialListStep.class, false);
                        currentStepMap.put(CredentialListStep.class.toString(), i + 1);
                        break;
                }
                // Stored for every element, including types that add no step, so positions stay
                // aligned with the array.
                paramMap.put(i + 1, mapItem);

            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            getActivity().finish();
            // super.onAttach must still run on this path too, because Fragment throws
            // SuperNotCalledException when an override skips it.
            super.onAttach(activity);
            return;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wizard_next_button:
                WizardStep currentStep = wizard.a();
                // A PIN step moves on only when forwardCheck() returns true; otherwise the click
                // does nothing.
                if (currentStep instanceof PinStep) {
                    if (((PinStep) currentStep).forwardCheck()) {
                        wizard.c();
                    }
                } else if (currentStep instanceof CredentialListStep) {
                    T4PushAuthentication pushAuthentication = ((WizardActivity) getActivity()).pushAuthentication;
                    wizard.c();
                    // With IMPLICIT credential protection, wizard.c() runs a second time after the
                    // credential list.
                    if (pushAuthentication.getCredAuthMode() == T4CredentialProtection.IMPLICIT) {
                        wizard.c();
                    }
                } else {
                    wizard.c();
                }
                break;

            case R.id.wizard_previous_button:
                // The guard keeps the index from going below 0.
                if (wizard.d.getCurrentItem() != 0)
                    wizard.d.setCurrentItem(wizard.d.getCurrentItem() - 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.frag_wizard_layout, container, false);

        requestTitle = (TextView) view.findViewById(R.id.requestTitle);
        requestDate = (TextView) view.findViewById(R.id.subtitleDate);
        requestFrom = (TextView) view.findViewById(R.id.subtitleFrom);
        nextButton = (Button) view.findViewById(R.id.wizard_next_button);
        previousButton = (Button) view.findViewById(R.id.wizard_previous_button);
        // Relies on onSetup having set wizardFlow first; when wizardFlow.a has one element,
        // Previous is removed from the layout (GONE) rather than disabled.
        if (wizardFlow.a.size() == 1) {
            previousButton.setVisibility(View.GONE);
        }
        buttonBar = (LinearLayout) view.findViewById(R.id.wizard_button_bar);


        requestFrom.setTypeface(AppHelpers.lightFont(getActivity()));
        requestDate.setTypeface(AppHelpers.lightFont(getActivity()));
        requestTitle.setText(transactionItem.getTitle());
        // Multiplied by 1000 because Date takes milliseconds.
        requestDate.setText(AppUtils.DEFAULT_DATE_FORMAT.format(new Date(transactionItem.getTime() * 1000)));
        requestFrom.setText(getString(R.string.oob_from, transactionItem.getSender()));

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The identity check clears the shared static bar only if it came from this view, so a
        // newer instance's bar stays registered.
        if (view != null && buttonBar == view.findViewById(R.id.wizard_button_bar)) {
            buttonBar = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tutorialWizard == this) {
            tutorialWizard = null;
        }
    }

    @Override
    public WizardFlow onSetup() {
        ArrayList steps = builder.a;
        // An empty list means no param had a known type, and throwing stops setup rather than
        // running a wizard with no steps; otherwise the title starts at 1 of wizardFlow.a.size().
        if (steps.size() > 0) {
            wizardFlow = new WizardFlow(steps);
            ((WizardActivity)getActivity()).setActionBarTitle(((WizardActivity)getActivity()).getString(R.string.wizard_title, 1, wizardFlow.a.size()), true);
            return wizardFlow;
        } else
            throw new RuntimeException("Cannot create WizardFlow. No step has been added! " +
                    "Call Builder#addStep(stepClass) to add steps to the wizard flow.");
    }

    @Override
    public void onStepChanged() {
        super.onStepChanged();
        // The buttons are updated first; then WizardActivity.currentStep and the title both get
        // wizard.b() plus one, matching the 1-based count that onSetup shows first.
        updateWizardControls();
        ((WizardActivity) getActivity()).currentStep = wizard.b()+1;
        ((WizardActivity)getActivity()).setActionBarTitle(((WizardActivity)getActivity()).getString(R.string.wizard_title, wizard.b()+1, wizardFlow.a.size()), true);
    }

    @Override
    public void onWizardComplete() {
        super.onWizardComplete();
        // The logged summary leaves out the OTP, PIN and credential values.
        Log.w(TAG, "option: " + optionStepValue + "\n" +
                "string: " + stringStepValue + "\n" +
                "date: " + dateStepValue + "\n" +
                "text: " + textStepValue);
        // Each answer goes to its position minus one, and JSONArray.put(int, Object) pads gaps
        // with null, so HashMap iteration order does not matter. With StringStep at 1 and PinStep
        // at 3, the result is [string value, null, "@pin"].
        JSONArray algoParams = new JSONArray();
        for (Map.Entry<String, Integer> entry : currentStepMap.entrySet()) {
            try {
                if (entry.getKey().equals(StringStep.class.toString())) {
                    algoParams.put(entry.getValue()-1, stringStepValue);
                } else {
                    if (entry.getKey().equals(OptionStep.class.toString())) {
                        algoParams.put(entry.getValue()-1, optionStepValue);
                    } else {
                        if (entry.getKey().equals(TextStep.class.toString())) {
                            algoParams.put(entry.getValue()-1, textStepValue);
                        } else {
                            if (entry.getKey().equals(DateStep.class.toString())) {
                                algoParams.put(entry.getValue()-1, dateStepValue);
                            } else {
                                if (entry.getKey().equals(OtpStep.class.toString())) {
                                    // OTP and PIN are entered as the placeholders @otp and @pin;
                                    // their real values are passed separately as arguments to
                                    // submitAuthentication.
                                    algoParams.put(entry.getValue()-1, "@otp");
                                } else {
                                    if (entry.getKey().equals(PinStep.class.toString())) {
                                        algoParams.put(entry.getValue()-1, "@pin");
                                    } else {
                                        if (entry.getKey().equals(CredentialListStep.class.toString())) {
                                            algoParams.put(entry.getValue() - 1, credentialStepValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A failed put is only logged; the loop continues and submission still happens.
                Log.e(TAG, e.getMessage(), e);
            }
        }
        ((WizardActivity) getActivity()).submitAuthentication(algoParams, otpStepValue, pinStepValue);
    }
}

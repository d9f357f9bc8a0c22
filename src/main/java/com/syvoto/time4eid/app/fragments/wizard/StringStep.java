/*
 * Shows one text-entry step of the wizard, set up from the param entry that TutorialWizard stored
 * for this class's position. onCreateView finds that position in currentStepMap under this class's
 * name and reads the entry from paramMap. It then applies the entry's description, input type,
 * maximum length and default text. Pressing the keyboard's done action checks the minimum length,
 * then the regular expression, and marks the step completed or incomplete. onExit copies the typed
 * text into stringStepValue, which TutorialWizard's onWizardComplete reads.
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

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.codepond.wizardroid.WizardStep;

import app.fragment.BundleArgument;

public class StringStep extends WizardStep {

    /**
     * Built by TutorialWizard.onAttach: maps a 1-based param position to that param's key/value
     * map; the same annotated field names are declared in TextStep and TutorialWizard too.
     */
    @BundleArgument
    private LinkedHashMap<Integer, HashMap<String, Object>> paramMap;
    /**
     * Maps a step class name, as given by Class.toString(), to the 1-based position of its param;
     * it holds one position per class.
     */
    @BundleArgument
    private HashMap<String, Integer> currentStepMap;
    private EditText stepEditText;
    /**
     * Written only in onExit; the other annotated String fields below mirror the wizard's fields
     * and are not written in this class.
     */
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
    private boolean isEditing;
    /**
     * Kept as a field because the done-action listener reads it; null means no lower bound is
     * checked.
     */
    private Integer minLength;

    public StringStep() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isEditing = false;
        // getClass().toString() matches the key TutorialWizard stores,
        // StringStep.class.toString(); a missing key gives a null position and then a null
        // mapItem.
        Integer currentStep = currentStepMap.get(this.getClass().toString());
        HashMap<String, Object> mapItem = paramMap.get(currentStep);
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);

        TextView stepDescription = (TextView) view.findViewById(R.id.stepDescription);
        LinearLayout stringStepLayout = (LinearLayout) view.findViewById(R.id.stringStepLayout);
        stepEditText = (EditText) view.findViewById(R.id.stepEditText);

        // Every setting is optional: a null mapItem or an absent key leaves the value null, and
        // each null turns off its feature below.
        String defaultStr = mapItem == null ? null : (String) mapItem.get("default");

        minLength = mapItem == null ? null : (Integer) mapItem.get("lMin");
        Integer maxLength = mapItem == null ? null : (Integer) mapItem.get("lMax");

        Integer keyboardType = mapItem == null ? null : (Integer) mapItem.get("keyboardType");

        Boolean masked = mapItem == null ? null : (Boolean) mapItem.get("masked");

        String pattern = mapItem == null ? null : (String) mapItem.get("pattern");


        stringStepLayout.setVisibility(View.VISIBLE);
        if (mapItem != null) //descrizione step
            stepDescription.setText((String) mapItem.get("description"));
        // masked takes priority over keyboardType: when masked is true the keyboard value is
        // ignored and the text is hidden as a password.
        if (masked != null && masked)
            stepEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else if (keyboardType != null) {
            switch (keyboardType) {
                // Value 1 gives a number keyboard with hidden digits; any other number goes to the
                // default branch.
                case 1:
                    stepEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    break;
                default:
                    // setRawInputType changes only the content type and leaves the display
                    // transformation as the layout set it, unlike setInputType.
                    stepEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            stepEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // The new one-element array replaces every filter already on the field, including any from
        // the layout; for example, lMax 6 stops input at six characters.
        if (maxLength != null) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = lengthFilter;
            stepEditText.setFilters(FilterArray);
        }

        // The field is prefilled only when default is non-empty; otherwise it keeps its inflated
        // content.
        if (AppUtils.isNotEmpty(defaultStr)) {
            stepEditText.setText(defaultStr);
        }

        stepEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditing = true;
            }
        });

        // Validation runs only on the IME done action, so other actions and plain edits leave the
        // completion state unchanged.
        stepEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true on failure consumes the action so the keyboard stays up for
                // correction; on success, false lets the default done handling run.
                boolean handled = false;
                // Length is checked before the pattern. With lMin 4 and pattern [0-9]+: "123"
                // fails length and the toast shows 4; "12a4" passes length but fails the pattern;
                // "1234" completes. Pattern.matches requires the whole text to match, not just a
                // part of it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (minLength != null) {
                        if (stepEditText.getText().toString().length() >= minLength) {
                            if (!AppUtils.isNullOrEmpty(pattern)) {
                                if (Pattern.matches(pattern, stepEditText.getText().toString())) {
                                    notifyCompleted();
                                } else {
                                    AppUtils.showCustomToast(getActivity(), getString(R.string.edit_text_pattern_error));
                                    notifyIncomplete();
                                    handled = true;
                                }
                            } else {
                                notifyCompleted();
                            }
                        } else {
                            AppUtils.showCustomToast(getActivity(), getString(R.string.edit_text_length_error, minLength));
                            notifyIncomplete();
                            handled = true;
                        }
                    } else {
                        // Without lMin any length passes, including empty text, and only the
                        // pattern, if one is given, decides.
                        if (!AppUtils.isNullOrEmpty(pattern)) {
                            if (Pattern.matches(pattern, stepEditText.getText().toString())) {
                                notifyCompleted();
                            } else {
                                AppUtils.showCustomToast(getActivity(), getString(R.string.edit_text_pattern_error));
                                notifyIncomplete();
                                handled = true;
                            }
                        } else {
                            notifyCompleted();
                        }
                    }
                }
                return handled;
            }
        });
        return view;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Empty extras mean ViewModel factories get no default arguments or application from this
        // fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onExit(int exitCode) {
        super.onExit(exitCode);
        // The text is read at exit time, so stringStepValue holds whatever was typed even if done
        // was never pressed or validation failed.
        stringStepValue = stepEditText.getText().toString();
    }
}

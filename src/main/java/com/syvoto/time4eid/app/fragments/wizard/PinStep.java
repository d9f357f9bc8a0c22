/*
 * Wizard step that collects a PIN, optionally entered twice for confirmation, and shows a card
 * describing the credential of a push authentication. onCreateView takes the authentication from
 * the "transactionObj" argument, falling back to TokenBaseActivity.pendingPushAuth. It then reads
 * the step parameters over built-in defaults (alphanumeric, masked, minimum length 4) and
 * configures both PIN fields. Done on either field runs forwardCheck, which reports the step
 * completed only when every check passes. onResume fills the credential card through
 * setSelectedCredential, and onExit stores the first field's text in pinStepValue.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.fragment.BundleArgument;
import app.listeners.TokenBaseActivity;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.HashMap;

import org.codepond.wizardroid.WizardStep;

/**
 * PIN Step of the wizard
 *
 */
public class PinStep extends WizardStep {

    @BundleArgument
    private HashMap<String, Integer> currentStepMap;
    @BundleArgument
    private HashMap<Integer, HashMap<String, Object>> paramMap;

    /**
     * Of these value arguments, this step assigns only pinStepValue.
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

    private boolean isEditing;
    /**
     * True only when the "confirmed" parameter is true; it shows the second field and makes
     * forwardCheck require both entries to match.
     */
    private boolean bConfirm;
    private EditText stepEditText;
    private EditText stepConfirmPin;
    /**
     * Minimum PIN length read by forwardCheck; it is 4 unless the "lMin" parameter overrides it.
     */
    private Integer minLength;
    /**
     * Root view kept so that setSelectedCredential can look up the card's views; calling that
     * method before onCreateView would find mView null.
     */
    private View mView;
    private T4PushAuthentication transactionItem;
    CredentialInfo selectedCredential;

    // Returns the mapped value, or the fallback when the key is missing or mapped to null
    private static Object mapGetDefault(HashMap<String, Object> map, String key, Object defaultValue) {
        Object value;
        if (map.containsKey(key)) {
            value = map.get(key);
        } else {
            value = null;
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Runs its checks in order and stops at the first failure, which shows a toast (only while
     * attached to an activity), marks the step incomplete and returns false. An empty PIN gets its
     * own message before the length check. With minLength 4, "12" fails on length, and "1234"
     * confirmed as "1235" fails on the match.
     */
    public boolean forwardCheck() {
        String pinCode = stepEditText.getText().toString();
        FragmentActivity activity = getActivity();

        if (pinCode.length() == 0) {
            if (activity != null)
                AppUtils.showCustomToast(activity, getString(R.string.error_login_empty_pin));
            notifyIncomplete();
            return false;
        }
        if (minLength != null && pinCode.length() < minLength) {
            if (activity != null)
                AppUtils.showCustomToast(activity, getString(R.string.edit_text_length_error, minLength));
            notifyIncomplete();
            return false;
        }
        if (bConfirm && !pinCode.equals(stepConfirmPin.getText().toString())) {
            if (activity != null)
                AppUtils.showCustomToast(activity, getString(R.string.edit_pin_confirm_error));
            notifyIncomplete();
            return false;
        }
        return true;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        isEditing = false;
        // The transaction is read from the fragment arguments when a Bundle is present; the cast
        // requires "transactionObj" to be a T4PushAuthentication.
        Bundle args = getArguments();
        if (args != null) {
            transactionItem = (T4PushAuthentication) args.getSerializable("transactionObj");
        }
        // Falls back to the static pending push authentication when the arguments carry none.
        if (transactionItem == null) {
            transactionItem = TokenBaseActivity.pendingPushAuth;
        }
        // The credential is only stored here; it is displayed in onResume, once the view exists.
        if (transactionItem != null)
            selectedCredential =  transactionItem.getSelectedCredential();
        else
            selectedCredential = null;

        Integer step = currentStepMap.get(this.getClass()
                .toString());
        HashMap<String, Object> param = paramMap.get(step);

        mView = inflater.inflate(R.layout.frag_wizard_step_layout, container, false);
        TextView description = mView.findViewById(R.id.stepDescription);
        TextView pinDescription = mView.findViewById(R.id.pinDescription);
        TextView pinDescriptionConfirm = mView.findViewById(R.id.pinDescriptionConfirm);
        LinearLayout stringStepLayout = mView.findViewById(R.id.stringStepLayout);
        stepEditText = mView.findViewById(R.id.stepEditText);
        stepConfirmPin = mView.findViewById(R.id.stepConfirmPin);

        // Defaults used when the parameter map is absent or empty: no maximum, keyboardType 2 (the
        // alphanumeric branch below), masked, and a minimum of 4.
        Integer maxLength = null;
        Integer keyboardType = 2;
        Boolean masked = true;
        String descValue = null;
        minLength = 4;

        // mapGetDefault applies the same defaults to keys that are missing or null. A present
        // value of the wrong type throws ClassCastException on these casts.
        if (param != null && !param.isEmpty()) {
            maxLength = (Integer) mapGetDefault(param, "lMax", null);
            keyboardType = (Integer) mapGetDefault(param, "keyboardType", 2);
            masked = (Boolean) mapGetDefault(param, "masked", true);
            descValue = (String) mapGetDefault(param, "description", null);
            minLength = (Integer) mapGetDefault(param, "lMin", 4);
            // When param is absent or empty, bConfirm keeps its previous value, which is false on
            // a new instance.
            bConfirm = (Boolean) mapGetDefault(param, "confirmed", Boolean.FALSE);
        }

        // The confirmation views are only ever made visible here; otherwise they keep the
        // visibility set by the layout.
        if (bConfirm) {
            stepConfirmPin.setVisibility(View.VISIBLE);
            pinDescription.setVisibility(View.VISIBLE);
            pinDescriptionConfirm.setVisibility(View.VISIBLE);
        }

        stringStepLayout.setVisibility(View.VISIBLE);
        if (AppUtils.isNullOrEmpty(descValue))
            description.setText(getString(R.string.insert_pin));
        else
            description.setText(descValue);

        // keyboardType 1 gives a numeric field and any other value a text field. "masked" then
        // chooses a hidden or visible password variation, applied to both fields alike.
        if (keyboardType == 1) {
            // pin type
            int passwordType = masked ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_NUMBER_VARIATION_NORMAL;
            stepEditText.setInputType(InputType.TYPE_CLASS_NUMBER | passwordType);
            stepConfirmPin.setInputType(InputType.TYPE_CLASS_NUMBER | passwordType);
        }
        else {
            // alphanumeric
            int passwordType = masked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            stepEditText.setInputType(InputType.TYPE_CLASS_TEXT | passwordType);
            stepConfirmPin.setInputType(InputType.TYPE_CLASS_TEXT | passwordType);
        }

        // The length cap is applied to stepEditText.
        if (maxLength != null) {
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
        stepConfirmPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditing = true;
            }
        });
        // One listener serves both fields, so Done on either field validates the whole step. A
        // failed check consumes the action; on success the step is completed and false lets the
        // default Done handling run.
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!forwardCheck())
                        return true;

                    notifyCompleted();
                }
                return handled;
            }
        };
        stepEditText.setOnEditorActionListener(actionListener);
        stepConfirmPin.setOnEditorActionListener(actionListener);

        return mView;
    }

    @Override
    public void onExit(int exitCode) {
        super.onExit(exitCode);
        // Only the first field is stored; the confirmation text is used solely for the match check
        // in forwardCheck.
        pinStepValue = stepEditText.getText().toString();
    }

    @Override
    public void onResume () {
        // Refreshes the credential card every time the fragment resumes, before the superclass's
        // onResume runs.
        setSelectedCredential(this.selectedCredential);
        super.onResume();
    }

    /**
     * Replaces the displayed credential; null hides the card. The service comes from the
     * credential's serviceEntry, or, for App delivery mode without one, from the token found by
     * tokenId. The label is the token's label when a token is found, otherwise the credential's
     * labelToken.
     */
    public void setSelectedCredential(CredentialInfo credential) {

        this.selectedCredential = credential;
        View credentialGraphics = mView.findViewById(R.id.credentialGraphics);

        if (selectedCredential != null) {
            credentialGraphics.setVisibility(View.VISIBLE);

            T4Bitmap serviceIcon = null;
            String tokenLabel = null;
            T4Service serviceEntry = selectedCredential.serviceEntry;
            if (serviceEntry == null && selectedCredential.otpMode == T4OtpDeliveryMode.App) {
                T4Token token = T4Token.find(selectedCredential.tokenId);
                if (token != null) {
                    serviceEntry = token.getService();
                    tokenLabel = token.getLabel();
                }
            }

            // A second lookup, used when the first did not run or found no token, such as when the
            // credential already has a serviceEntry or its mode is not App.
            if (tokenLabel == null) {

                T4Token token = T4Token.find(selectedCredential.tokenId);
                if (token != null) {
                    tokenLabel = token.getLabel();
                }
            }

            // This index selects both the otpDeliveryModes text and the otpModeDrawings icon, so
            // both arrays need an entry at each mode's toInt() value.
            int modeIndex = selectedCredential.otpMode.toInt();
            TextView serviceHeader = mView.findViewById(R.id.serviceName);
            if (serviceEntry == null) {
                String[] modes = getContext().getResources().getStringArray(R.array.otpDeliveryModes);
                serviceHeader.setText(modes[modeIndex]);
            }
            else {
                serviceIcon = serviceEntry.icon;
                serviceHeader.setText(serviceEntry.serviceLabel);
            }

            TextView tlabel = mView.findViewById(R.id.tokenLabel);
            if (tokenLabel == null)
                tlabel.setText(selectedCredential.labelToken);
            else
                tlabel.setText(tokenLabel);

            TypedArray icons = getContext().getResources().obtainTypedArray(R.array.otpModeDrawings);
            ImageView serviceRes = mView.findViewById(R.id.serviceIcon);
            if (serviceIcon == null) {
                // Without a service icon, the mode's drawing is used; a missing resource entry
                // yields id 0.
                serviceRes.setImageResource(icons.getResourceId(modeIndex, 0));
            }
            else {
                serviceRes.setImageBitmap(serviceIcon.getBitmap());
            }
            // Releases the TypedArray once the last getResourceId call is done.
            icons.recycle();

            TextView alias = mView.findViewById(R.id.credentialAlias);
            alias.setText(selectedCredential.alias);
        }
        else {
            credentialGraphics.setVisibility(View.GONE);
        }
    }
}

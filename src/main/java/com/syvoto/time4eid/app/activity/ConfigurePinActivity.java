/*
 * Screen for changing an OATH token's PIN, whether the PIN is numeric or alphanumeric, and the
 * wrong-PIN evidence setting. The token is found from a JSON token id passed in the intent. Its
 * protection at creation is saved so that a later change of type can be detected. On Done, the
 * input is validated along one of two paths, depending on whether the protection type changed. The
 * activity then either closes because nothing changed or calls changeProtection. The switches and
 * PIN fields report edits through listeners built with this activity.
 */
package com.syvoto.time4eid.app.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.protection.ProtectionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.PinTypeCheckListener;
import app.listeners.PinFieldWatcher;
import app.listeners.TokenBaseActivity;

public class ConfigurePinActivity extends TokenBaseActivity {

    private static final String LOGGER_NAME = "com.syvoto.time4eid.app.activity.ConfigurePinActivity";
    public static final int DEFAULT_FLAG = 0;
    public T4Token token;
    public TextView complexityTitle;
    public TextView complexitySummary;
    public EditText newPinField;
    public EditText confirmPinField;
    public SwitchCompat complexitySwitch;
    public SwitchCompat errorEvidenceSwitch;
    /**
     * Captured in onCreate. On submit it is compared with the token's current protection to tell
     * whether the PIN type was changed on this screen.
     */
    public T4ProtectionType originalProtection;
    public ImageView pinFieldCheck;
    public ImageView confirmCheck;
    public ImageView confirmError;

    /**
     * True only when the confirmation is non-empty and equals the new PIN. "1234"/"1234" gives
     * true; ""/"" gives false because the confirmation is empty.
     */
    public static boolean pinsMatch(ConfigurePinActivity activity) {
        String newPin = activity.newPinField.getText().toString();
        String confirm = activity.confirmPinField.getText().toString();

        boolean matching = !(confirm.length() == 0) && (AppUtils.stringsEqualNonNull(newPin, confirm));
        if (!matching) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurepin_layout);
        setActionBarTitle(getString(R.string.changePin_title), true);

        try {
            // On a JSON parse failure, the error is logged, the message for code -102 is shown and
            // the activity finishes.
            JSONObject json_t4TokenId = new JSONObject(getIntent().getStringExtra("t4TokenId"));
            this.token = T4Token.find(T4TokenId.fromJson(json_t4TokenId));
        } catch (JSONException e) {
            Log.e(LOGGER_NAME, e.getMessage(), e);
            CharSequence defaultErrorMessage = ErrorMessageHelper.getErrorMessage(-102, this, null);
            AppUtils.showCustomToast(ConfigurePinActivity.this, defaultErrorMessage);
            finish();
        }

        this.complexityTitle = findViewById(R.id.pinComplexityTitle);
        this.complexitySummary = findViewById(R.id.pinComplexitySummary);
        this.newPinField = findViewById(R.id.pinNew);
        this.confirmPinField = findViewById(R.id.pinConfirmNew);
        this.complexitySwitch = findViewById(R.id.SwitchPinComplexity);
        this.errorEvidenceSwitch = findViewById(R.id.SwitchPinErrorEvidence);
        this.pinFieldCheck = findViewById(R.id.pinFieldCheck);
        this.confirmCheck = findViewById(R.id.pinConfirmNewCheck);
        this.confirmError = findViewById(R.id.pinConfirmNewCheckInvalid);

        // An alphanumeric token gets text password fields with the complexity switch on; any other
        // protection gets numeric password fields.
        if (token.getProtection() == T4ProtectionType.T4_PROTECTION_ALPHANUMERIC) {
            this.newPinField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.confirmPinField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.complexitySwitch.setChecked(true);
        } else {
            this.newPinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            this.confirmPinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // Password input types switch an EditText to a monospace typeface. Resetting to sans serif
        // here, after setInputType, keeps both fields in the normal font.
        this.newPinField.setTypeface(Typeface.SANS_SERIF);
        this.confirmPinField.setTypeface(Typeface.SANS_SERIF);

        // For Google-provider tokens the evidence switch is locked on; other tokens show and allow
        // editing their stored setting.
        if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE) {
            this.errorEvidenceSwitch.setEnabled(false);
            this.errorEvidenceSwitch.setChecked(true);
        } else {
            this.errorEvidenceSwitch.setEnabled(true);
            this.errorEvidenceSwitch.setChecked(token.isHasWrongPinEvidence());
        }

        this.complexityTitle.setEnabled(true);
        this.complexitySummary.setEnabled(true);
        this.complexitySwitch.setEnabled(true);

        this.originalProtection = token.getProtection();

        this.complexitySwitch.setOnCheckedChangeListener(new PinTypeCheckListener(this, 0));
        this.errorEvidenceSwitch.setOnCheckedChangeListener(new PinTypeCheckListener(this, 1));
        this.newPinField.addTextChangedListener(new PinFieldWatcher(this, 0));
        this.confirmPinField.addTextChangedListener(new PinFieldWatcher(this, 1));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean validAndChange = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                // Changed type: a new PIN is required. The checks run in order: PIN present, at
                // least minPinLength long, confirmation present, both equal. With minPinLength 5,
                // "1234" gets the length toast showing 5.
                if (this.originalProtection != this.token.getProtection()) {         //tipo di protezione è stato cambiato

                    if (this.newPinField.getText().length() == 0) {
                        AppUtils.showCustomToast(this, this.getString(R.string.otp_insert_new_pin_alert));
                    } else if (this.newPinField.getText().length() < this.token.getService().minPinLength)
                        AppUtils.showCustomToast(this, getString(R.string.token_pin_length_error, this.token.getService().minPinLength));
                    else if (this.confirmPinField.getText().length() == 0) {
                        AppUtils.showCustomToast(this, this.getString(R.string.token_confirm_pin));
                    } else if (!AppUtils.stringsEqualNonNull(this.newPinField.getText().toString(), this.confirmPinField.getText().toString())) {
                        AppUtils.showCustomToast(this, this.getString(R.string.token_pin_not_confirmed));
                    } else {
                        validAndChange = true;
                    }
                } else {
                    // Same type: the PIN is optional, as long as something else changed.
                    int newPinLength = this.newPinField.getText().length();
                    int confirmPinLength = this.confirmPinField.getText().length();
                    boolean errorEvidence = this.token.isHasWrongPinEvidence();
                    boolean complexityChecked = this.complexitySwitch.isChecked();
                    boolean evidenceChecked = this.errorEvidenceSwitch.isChecked();
                    boolean isAlphanumeric = this.token.getProtection() == T4ProtectionType.T4_PROTECTION_ALPHANUMERIC;

                    // Both fields empty counts as valid only when the evidence switch differs from
                    // the token and the complexity switch still matches the current protection.
                    if (newPinLength == 0 && confirmPinLength == 0 && errorEvidence != evidenceChecked && complexityChecked == isAlphanumeric) {
                        validAndChange = true;
                    } else if (!AppUtils.stringsEqualNonNull(this.newPinField.getText().toString(), this.confirmPinField.getText().toString())) {
                        AppUtils.showCustomToast(this, this.getString(R.string.token_pin_not_confirmed));
                    } else if (this.newPinField.getText().length() == 0) {
                        AppUtils.showCustomToast(this, this.getString(R.string.otp_insert_new_pin_alert));
                    } else if (this.newPinField.getText().length() < this.token.getService().minPinLength) {
                        AppUtils.showCustomToast(this, getString(R.string.token_pin_length_error, this.token.getService().minPinLength));
                    } else {
                        validAndChange = true;
                    }
                }

                if (validAndChange) {   // Effettuo azione di cambio PIN
                    // Both fields empty with evidence unchanged means nothing to save, so the
                    // screen just closes.
                    if (this.newPinField.getText().length() == 0 && this.confirmPinField.getText().length() == 0 && this.errorEvidenceSwitch.isChecked() == this.token.isHasWrongPinEvidence()) {
                        ConfigurePinActivity.this.finish();
                    } else {
                        // An empty field is passed as null, so changeProtection is asked to update
                        // only the evidence flag.
                        String pinValue = this.newPinField.getText().length() == 0
                                ? null
                                : this.newPinField.getText().toString();
                        // Passes the original protection and the switch state; the outcome is
                        // handled by the ProtectionCallback created with this activity.
                        this.token.changeProtection(this.originalProtection, pinValue, this.errorEvidenceSwitch.isChecked(), this, new ProtectionCallback(this, 28));
                    }
                }
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        // Always reports the item as handled, including after delegating unknown items to the
        // superclass.
        return true;
    }
}

package com.syvoto.time4eid.app.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ui.AppUtils;

import app.listeners.EnrollEditorActionListener;
import app.listeners.EnrollPinTextWatcher;
import app.listeners.TokenBaseActivity;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import handlers.ViewClickListener;

import widgets.CheckboxChangeListener;

/**
 * The Class EnrollInsertPinActivity. In this activity the user chooses and
 * confirms the PIN protecting the token. It is launched by
 * {@link EnrollInsertCodeActivity} when the service requires a PIN protection.
 */
public class EnrollInsertPinActivity extends TokenBaseActivity {
	
	public static final int INITIAL_STATE = 0;

	/** The {@link T4Token}. */
	public T4Token token;

	/** The {@link EnrollInfo}. */
	public EnrollInfo enrollment;

	/** The service pin title. */
	public TextView servicePinTitle;

	/** The error evidence check. */
	public AppCompatCheckBox errorEvidenceCheck;

	/** The service confirm button. */
	public Button confirmButton;

	/** The service icon. */
	public ImageView serviceIcon;

	/** The service pin field check. */
	public ImageView pinFieldCheck;
	/** The service confirm pin field check. */
	public ImageView confirmPinFieldCheck;
	
	public ImageView pinFieldCheckInvalid;
	/** The service confirm pin field invalid check. */
	public ImageView confirmPinFieldCheckInvalid;

	/** The service description. */
	public TextView serviceDescription;

	/** The service name. */
	public TextView serviceName;

	/** The service site. */
	public TextView serviceSite;

	/** The service header. */
	public View serviceHeader;

	/** The service pin field. */
	public EditText pinField;

	/** The confirm pin field. */
	public EditText confirmPinField;

	

	/**
	 * Checks if is pin valid. A pin is valid if its length is at least the
	 * minimum PIN length of the service and if the pin field and the confirm
	 * pin field are equal.
	 *
	 * @return true, if is pin valid
	 */
	public static boolean isPinValid(EnrollInsertPinActivity t4EnrollmentConfirmPin) {
		// Check the length of confirmed pin field
		int pinLength = t4EnrollmentConfirmPin.confirmPinField.getText().length();
		// Only the confirm field's length is compared against minPinLength. Because both fields
		// must also be equal, a true result means both meet the minimum. With minPinLength 4:
		// "1234"/"1234" is true, "123"/"123" is false, and "1234"/"12345" is false.
		boolean checkPinLength = pinLength >= t4EnrollmentConfirmPin.token.getService().minPinLength;
		// Check if the two fields are equal
		String pin1 = t4EnrollmentConfirmPin.pinField.getText().toString();
		String pin2 = t4EnrollmentConfirmPin.confirmPinField.getText().toString();
		// String.equals is an exact, case-sensitive comparison.
		boolean checkPinField = pin1.equals(pin2);
		if (checkPinLength && checkPinField) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Validates the PIN fields, showing a message for the first problem found,
	 * and fetches the seed when the PIN is valid.
	 */
	public final void submitPin() {
		// The checks run in order and only the first failure shows a toast: empty PIN, PIN shorter
		// than minPinLength, empty confirmation, then mismatch. With minPinLength 5 and PIN
		// "1234", the length message is shown with 5 filled in.
		String pinError = null;
		boolean validToSubmit = true;
		String pin1 = pinField.getText().toString();
		String pin2 = confirmPinField.getText().toString();

		// Check the number of characters
		if (pinField.getText().length() == 0) {
			pinError = this.getString(R.string.otp_insert_pin);
			AppUtils.showCustomToast(this, pinError);
			validToSubmit = false;
		} else if (pinField.getText().length() < this.token.getService().minPinLength) {
			// The service's minPinLength is passed as the format argument of the message.
			pinError = this.getString(R.string.token_pin_length_error, this.token.getService().minPinLength);
			AppUtils.showCustomToast(this, pinError);
			validToSubmit = false;
		} else if (confirmPinField.getText().length() == 0) {
			pinError = this.getString(R.string.token_confirm_pin);
			AppUtils.showCustomToast(this, pinError);
			validToSubmit = false;
		} else if (!pin1.equals(pin2)) {
			pinError = this.getString(R.string.token_pin_not_confirmed);
			AppUtils.showCustomToast(this, pinError);
			validToSubmit = false;

		} else {
			if (!confirmPinField.hasFocus())
				AppUtils.hideSoftKeyboard(this, confirmPinField);
		}

		if (validToSubmit) {
			// The OTP code is the verification code that EnrollInsertCodeActivity stored in
			// enrollment.address before starting this activity.
			String otpCode = enrollment.address;
			String pin = pinField.getText().toString();
			// Error evidence is true only if the user ticked the checkbox, which starts unchecked
			// on every create.
			boolean errorEvidence = errorEvidenceCheck.isChecked();
			this.fetchSeed(token, otpCode, pin, errorEvidence, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no current enrollment there is nothing to enroll: the screen closes before
		// setContentView.
		enrollment = EnrollInfo.getCurrent();
		
		if (enrollment == null) {
			finish();
			return;
		}

		
		T4TokenId tid = new T4TokenId(enrollment.description);
		token = T4Token.find(tid);

		setContentView(R.layout.enroll_insertpin_layout);

		errorEvidenceCheck = (AppCompatCheckBox)findViewById(R.id.errorEvidenceCheck);
		serviceDescription = (TextView) findViewById(R.id.serviceDescription);
		serviceName = (TextView) findViewById(R.id.serviceName);
		serviceSite = (TextView) findViewById(R.id.serviceSite);
		serviceIcon = (ImageView) findViewById(R.id.serviceIcon);
		servicePinTitle = (TextView) findViewById(R.id.servicePinTitle);
		pinFieldCheck = (ImageView) findViewById(R.id.pinFieldCheck);
		pinFieldCheckInvalid = (ImageView) findViewById(R.id.pinFieldCheckInvalid);
		confirmPinFieldCheck = (ImageView) findViewById(R.id.confirmPinFieldCheck);
		confirmPinFieldCheckInvalid = (ImageView) findViewById(R.id.confirmPinFieldCheckInvalid);
		pinField = (EditText) findViewById(R.id.pinField);
		confirmPinField = (EditText) findViewById(R.id.confirmPinField);
		serviceHeader = findViewById(R.id.serviceHeader);
		confirmButton = (Button) findViewById(R.id.confirmButton);

		servicePinTitle.setTypeface(AppHelpers.regularFont(this));
		serviceSite.setTypeface(AppHelpers.boldFont(this));
		serviceName.setTypeface(AppHelpers.mediumFont(this));
		confirmPinField.setTypeface(AppHelpers.boldFont(this));
		pinField.setTypeface(AppHelpers.boldFont(this));
		serviceDescription.setTypeface(AppHelpers.boldFont(this));
		errorEvidenceCheck.setTypeface(AppHelpers.boldFont(this));
		errorEvidenceCheck.setChecked(false);
		
		// Both fields get the same input settings so the PIN and its confirmation are typed the
		// same way, and both are masked. Other protection types keep the input type from the
		// layout.
		switch (token.getProtection()) {
			case T4_PROTECTION_NUMERIC:
				pinField.setInputType(InputType.TYPE_CLASS_NUMBER);
				pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmPinField.setInputType(InputType.TYPE_CLASS_NUMBER);
				confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				break;
			case T4_PROTECTION_ALPHANUMERIC:
				pinField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmPinField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				break;
			default:
				break;
		}

		// This default icon stays unless the service provides its own.
		serviceIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_company));

		String companyUrl = "";

		if (token.getService() != null) {
			companyUrl = AppUtils.stripHttpPrefix(token.getService().companyUrl);
			if (token.getService().icon != null) {
				serviceIcon.setImageBitmap(token.getService().icon.getBitmap());
			}
			if (!TextUtils.isEmpty(token.getService().description)) {
				serviceDescription.setText(token.getService().description);
			}
			// An unparseable bgColor makes Color.parseColor throw. The catch logs it and uses the
			// theme color, the same as when no color is given.
			try {
				if (!TextUtils.isEmpty(token.getService().bgColor)) {
					serviceHeader.setBackgroundColor(Color.parseColor(token.getService().bgColor));

				} else {
					serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}
			} catch (Exception e) {
				Log.e(EnrollInsertPinActivity.class.getName(), 
						e.getMessage() + ": " + ((token.getService() != null && !TextUtils.isEmpty(token.getService().bgColor)) ? token.getService().bgColor : " null"), 
							e);
				serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
			}
		}

		serviceName.setTypeface(AppHelpers.mediumFont(this));
		if (token.getService() != null)
			serviceName.setText(token.getService().serviceLabel);

		serviceSite.setTypeface(AppHelpers.boldFont(this));
		serviceSite.setText(companyUrl);
		serviceSite.setClickable(false);

		// The integer passed to each listener selects its behavior. The text watchers use 0 for
		// the PIN field and 1 for the confirm field.
		confirmPinField.setOnEditorActionListener(new EnrollEditorActionListener(this, 1));

		pinField.addTextChangedListener(new EnrollPinTextWatcher(this, 0));

		confirmPinField.addTextChangedListener(new EnrollPinTextWatcher(this, 1));

		errorEvidenceCheck.setOnCheckedChangeListener(new CheckboxChangeListener(this, 1));

		confirmButton.setOnClickListener(new ViewClickListener(this, 4));
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.submit_menu, menu);

		setActionBarTitle(getString(R.string.new_service_title), true);

		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// The Done menu item calls submitPin directly, so all of its checks apply here.
		if (itemId == R.id.action_done) {
			submitPin();
			return true;
		} else if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** {@inheritDoc} */
	@Override
	public final void onResume() {
		super.onResume();
		
		// Enrollment and token are reloaded each time the activity returns to the foreground, so
		// they follow the current enrollment.
		enrollment = EnrollInfo.getCurrent();
		if (enrollment == null) {
			return;
		}
		
		T4TokenId tid = new T4TokenId(enrollment.description);
		token = T4Token.find(tid);
	}
}

/*
 * Shows the verification-code step of an enrollment. onCreate reads the current EnrollInfo, finds
 * the token from the enrollment's description, and fills a service header from the token's
 * service. It then sets the instruction text and resend label according to the token bearer.
 * Confirming through the done menu item runs onConfirm, which has two outcomes. For a
 * PIN-protected service it saves the code in enrollment.address and opens EnrollInsertPinActivity.
 * Otherwise it calls fetchSeed straight away with no PIN. onResume reloads enrollment and token so
 * later confirms use the current EnrollInfo.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppUtils;

import app.listeners.EnrollEditorActionListener;
import app.listeners.EnrollInsertCodeClickListener;
import app.listeners.TokenBaseActivity;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

/**
 * The Class EnrollInsertCodeActivity. In this activity the user inserts the
 * verification code received for the enrollment. The user can also ask to
 * resend the code. When the service requires a PIN protection,
 * {@link EnrollInsertPinActivity} is launched afterwards.
 */
public class EnrollInsertCodeActivity extends TokenBaseActivity {
	public static final int INITIAL_STATE = 0;

	/** The {@link T4Token}. */
	public T4Token token;

	/** The {@link EnrollInfo}. */
	public EnrollInfo enrollment;

	/** The code description. */
	public TextView codeDescription;

	/** The resend button. */
	public TextView resendButton;

	/** The error description. */
	public TextView errorLabel;

	/** The confirm button. */
	public Button confirmButton;

	/** The code field. */
	public EditText codeField;

	/** The service description. */
	public TextView serviceDescription;

	/** The service name. */
	public TextView serviceName;

	/** The service site. */
	public TextView serviceSite;

	/** The service icon. */
	public ImageView serviceIcon;

	/** The service header. */
	public View serviceHeader;

	/**
	 * Action to perform when the user presses the confirm button.
	 */
	public final void onConfirm() {
		// An empty code shows a toast and stops the submit. A non-empty code goes on, and the
		// keyboard is hidden only when the field no longer has focus.
		boolean validToSubmit = true;
		if (codeField.getText().length() == 0) {
			AppUtils.showCustomToast(this,
					getString(R.string.new_service_insert_token_pin));
			validToSubmit = false;
		} else {
			if (!codeField.hasFocus())
				AppUtils.hideSoftKeyboard(this, codeField);
		}

		if (validToSubmit) {
			// Starts as no protection, so a token whose service is null skips the PIN screen and
			// goes straight to fetchSeed.
			T4ProtectionType protection = T4ProtectionType.T4_PROTECTION_NONE;
			T4Service service = token.getService();
			if (service != null) {
				protection = service.protectionType;
			}

			// The code is saved in enrollment.address rather than passed in the intent, because
			// EnrollInsertPinActivity.submitPin reads enrollment.address back as the OTP code for
			// its own fetchSeed call.
			if (protection.isPinProtection()) {
				enrollment.address = codeField.getText().toString();
				enrollment.save();

				Intent intent = new Intent(this, EnrollInsertPinActivity.class);
				startActivity(intent);
			} else {
				// Same call the PIN screen makes, except the PIN is null and error evidence is
				// false.
				fetchSeed(token, codeField.getText().toString(), null, false, true);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no current enrollment there is nothing to enroll: the screen closes before
		// setContentView.
		enrollment = EnrollInfo.getCurrent();
		// onCreate closes the screen when there is no enrollment; onResume, by contrast, just
		// returns.
		if (enrollment == null) {
			finish();
			return;
		}

		// Everything below uses this token directly, including getService and getTokenBearer.
		T4TokenId tid = new T4TokenId(enrollment.description);
		token = T4Token.find(tid);

		setContentView(R.layout.enroll_insertcode_layout);

		codeDescription = (TextView) findViewById(R.id.codeDescription);
		errorLabel = (TextView) findViewById(R.id.errorLabel);
		codeField = (EditText) findViewById(R.id.verificationCode);
		resendButton = (TextView) findViewById(R.id.resendButton);
		confirmButton = (Button) findViewById(R.id.confirmButton);

		serviceDescription = (TextView) findViewById(R.id.serviceDescription);
		serviceName = (TextView) findViewById(R.id.serviceName);
		serviceSite = (TextView) findViewById(R.id.serviceSite);
		serviceIcon = (ImageView) findViewById(R.id.serviceIcon);
		serviceHeader = findViewById(R.id.serviceHeader);

		// get service information if present
		String bgColor = null;
		// Starts empty so the site line shows blank text when the token has no service.
		String companyUrl = "";

		serviceSite.setTypeface(AppHelpers.boldFont(this));
		serviceName.setTypeface(AppHelpers.mediumFont(this));
		serviceDescription.setTypeface(AppHelpers.boldFont(this));

		// The bundled logo is set first and replaced only when the service carries its own icon.
		serviceIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_company));

		T4Service service = token.getService();
		if (service != null) {
			bgColor = service.bgColor;
			companyUrl = AppUtils.stripHttpPrefix(service.companyUrl);
			String description = null;
			T4Bitmap icon = service.icon;
			if (icon != null) {
				serviceIcon.setImageBitmap(icon.getBitmap());
			}
			description = service.description;
			if (!TextUtils.isEmpty(description))
				serviceDescription.setText(description);

			// Color.parseColor throws on a string it cannot parse. The catch logs the raw value
			// and falls back to theme_color, the same color used when bgColor is empty.
			try {
				if (!TextUtils.isEmpty(bgColor)) {
					serviceHeader.setBackgroundColor(Color.parseColor(bgColor));
				} else {
					serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}
			} catch (Exception e) {
				Log.e(EnrollInsertCodeActivity.class.getName(), e.getMessage() + ": "
						+ (!TextUtils.isEmpty(bgColor) ? bgColor : " null"), e);
				serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
			}

			serviceName.setText(service.serviceLabel);
		}

		serviceName.setTypeface(AppHelpers.mediumFont(this));
		serviceSite.setTypeface(AppHelpers.boldFont(this));
		serviceSite.setText(companyUrl);
		serviceSite.setClickable(false);

		codeDescription.setTypeface(AppHelpers.regularFont(this));

		errorLabel.setTypeface(AppHelpers.boldFont(this));
		errorLabel.setVisibility(View.GONE);

		// The verification code is typed on a numeric keyboard.
		codeField.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Make a text view look like a link
		resendButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		// SMS and EMAIL each get their own instruction text and resend label. APP gets its own
		// text and hides the resend link. Any other bearer keeps the texts from the layout.
		switch (this.token.getTokenBearer()) {
		case SMS:
			// set information text
			codeDescription.setText(R.string.new_service_security_pin_instruction_1);

			// set resend label
			resendButton.setText(R.string.new_service_resend_sms);

			break;
		case EMAIL:
			// set information text
			codeDescription.setText(R.string.new_service_security_pin_instruction_2);

			// set resend label
			resendButton.setText(R.string.new_service_resend_mail);
			break;
		case APP:
			// set information text
			codeDescription.setText(R.string.new_service_security_pin_instruction_4);

			// hide resend action
			resendButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// add some listeners...
		codeField.setOnEditorActionListener(new EnrollEditorActionListener(this, 0));

		resendButton.setOnClickListener(new EnrollInsertCodeClickListener(this, 0));

		// The same listener class serves both controls; index 0 is passed for the resend link and
		// 1 for the confirm button.
		confirmButton.setOnClickListener(new EnrollInsertCodeClickListener(this, 1)); 
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.submit_menu, menu);

		// The action bar title is set each time the menu is built, with the second argument passed
		// as true.
		setActionBarTitle(getString(R.string.new_service_title), true);

		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// The done item runs the same validation as the confirm path, and home behaves like the
		// back key.
		if (itemId == R.id.action_done) {
			onConfirm();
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
		
		// The enrollment is re-read here. When it is gone, the method returns and keeps the token
		// found earlier.
		enrollment = EnrollInfo.getCurrent();
		if (enrollment == null) {
			return;
		}
		
		T4TokenId tid = new T4TokenId(enrollment.description);
		token = T4Token.find(tid);
	}
}

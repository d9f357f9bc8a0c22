/*
 * A PIN-entry screen used during enrollment. onCreate and onResume resolve the token from the
 * description of the current EnrollInfo. onCreate styles a service header from the token's service
 * data and sets up two masked numeric fields with text watchers. submitPin checks the PIN and its
 * confirmation, shows progress and passes the PIN to TokenBaseActivity.submitEnrollment. Both the
 * back button and the home button go to MainActivity.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.monitor.CredentialClickAction;

import app.listeners.EditorDoneListener;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.listeners.PinTextWatcher;
import app.listeners.TokenBaseActivity;

import org.json.JSONException;

import app.ui.AppUtils;

public class RegInsertPinActivity extends TokenBaseActivity {

	public static final int DEFAULT_MODE = 0;

	/**
	 * Resolved again in every onResume, so it follows whatever EnrollInfo is current at that time.
	 */
	public T4Token token;
	
	public EditText pinField, confirmPinField;
	public ImageView pinFieldCheck, pinFieldCheckInvalid, confirmPinFieldCheck, confirmPinFieldCheckInvalid;

	// true when the confirmation is long enough and equals the PIN
	public static boolean arePinsValid(RegInsertPinActivity activity) {
		// Only the confirmation's length is checked, because equal strings imply the same length:
		// "123456" twice gives true, while "12345" twice gives false.
		return activity.confirmPinField.getText().length() >= 6
				&& activity.pinField.getText().toString().equals(activity.confirmPinField.getText().toString());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EnrollInfo enrollInfo = null;
		try {
			enrollInfo = EnrollInfo.getCurrent();
			// A missing EnrollInfo is turned into a JSONException so that it takes the same
			// toast-and-finish path. finish() only schedules the close, so the rest of onCreate
			// still runs with a null token.
			if ( enrollInfo == null ) throw new JSONException("enroll information is missing");
			token = T4Token.find(new T4TokenId(enrollInfo.description));	
		} catch (JSONException e) {
			Log.e(RegInsertPinActivity.class.getName(),e.getMessage(),e);
			AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, null));
			finish();
		}
		setContentView(R.layout.reg_insertpin_layout);
		
		View serviceHeader = findViewById(R.id.serviceHeader);
		TextView serviceNameTextView = (TextView) findViewById(R.id.serviceName);
		TextView domainNameTextView = (TextView) findViewById(R.id.serviceSite);
		ImageView serviceIconImageView = (ImageView) findViewById(R.id.serviceIcon);
		
		// password matching check views
		pinFieldCheck = (ImageView) findViewById(R.id.pinFieldCheck);
		pinFieldCheckInvalid = (ImageView) findViewById(R.id.pinFieldCheckInvalid);
		confirmPinFieldCheck = (ImageView) findViewById(R.id.confirmPinFieldCheck);
		confirmPinFieldCheckInvalid = (ImageView) findViewById(R.id.confirmPinFieldCheckInvalid);
		
		pinField = (EditText) findViewById(R.id.pinField);
		confirmPinField = (EditText) findViewById(R.id.confirmPinField);
		
		Button confirmButton = ((Button) findViewById(R.id.confirmButton));
		
		domainNameTextView.setTypeface(AppHelpers.boldFont(this));
		serviceNameTextView.setTypeface(AppHelpers.mediumFont(this));

		confirmPinField.setTypeface(AppHelpers.boldFont(this));
		pinField.setTypeface(AppHelpers.boldFont(this));
		// Numeric keyboard with the password variation, plus a transformation method that masks
		// the digits.
		pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmPinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		// The default logo is set first, and the service icon replaces it below when one exists.
		serviceIconImageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_company));
		
		if (this.token != null) {
			String domainName = "";
			// Without a service, domainName stays empty and the service label is left unchanged.
			if (token.getService() != null) {
				domainName = AppUtils.stripHttpPrefix(token.getService().companyUrl);
				if (token.getService().icon != null)
					serviceIconImageView.setImageBitmap(token.getService().icon.getBitmap());

				// Color.parseColor throws IllegalArgumentException for an unparseable colour
				// string. The raw value is logged and the header falls back to the theme colour.
				try {
					if (!TextUtils.isEmpty(token.getService().bgColor)) {
						serviceHeader.setBackgroundColor(Color.parseColor(token.getService().bgColor));
					} else {
						serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
					}
				} catch (Exception e) {
					Log.e(RegInsertPinActivity.class.getName(), e.getMessage() + ": " + 
							((token.getService() != null && !TextUtils.isEmpty(token.getService().bgColor)) ?
									token.getService().bgColor : " null"), e);
					serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}

				serviceNameTextView.setText(token.getService().serviceLabel);
			}
			
			serviceNameTextView.setTypeface(AppHelpers.mediumFont(this));
			domainNameTextView.setTypeface(AppHelpers.boldFont(this));
			domainNameTextView.setText(domainName);
			domainNameTextView.setClickable(false);
		}

		confirmPinField.setOnEditorActionListener(new EditorDoneListener(this, 4));
		pinField.addTextChangedListener(new PinTextWatcher(this, 0));
		confirmPinField.addTextChangedListener(new PinTextWatcher(this, 1));

		confirmButton.setOnClickListener(new CredentialClickAction(this, 6));

	}
	
	/**
	 * Checks run in order and only the first failure shows a toast. An empty PIN asks for a PIN.
	 * "1234" gives the length error with 6 as its argument. "123456" with confirmation "123457"
	 * reports that the PINs do not match.
	 */
	public final void submitPin() {
		boolean checkConfirms = true;
		if (pinField.getText().length() == 0) {
			AppUtils.showCustomToast(this, getString(R.string.otp_insert_pin));
			checkConfirms = false;
		} else if (!(pinField.getText().length() >= 6)) {
			AppUtils.showCustomToast(this, getString(R.string.token_pin_length_error, 6));
			checkConfirms = false;
		} else if (confirmPinField.getText().length() == 0) {
			AppUtils.showCustomToast(this, getString(R.string.token_confirm_pin));
			checkConfirms = false;
		} else if (!pinField.getText().toString().equals(confirmPinField.getText().toString())) {
			AppUtils.showCustomToast(this, getString(R.string.token_pin_not_confirmed));
			checkConfirms = false;
		}
		if (checkConfirms && !confirmPinField.hasFocus()) {
			AppUtils.hideSoftKeyboard(this, confirmPinField);
		}
		// Invalid input stops here, before the progress indicator is shown.
		if (!checkConfirms) return;
		AppUtils.hideSoftKeyboard(this, confirmPinField);
		showProgress();
		// Enrollment is submitted with the PIN text after progress is shown.
		TokenBaseActivity.submitEnrollment(this, token, pinField.getText().toString());
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submit_menu, menu);
		// The action bar title is set whenever the menu is created.
		setActionBarTitle(getString(R.string.new_cred_title), true);
		return super.onCreateOptionsMenu(menu);
    }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Home goes through onBackPressed, so it also leads to MainActivity instead of the
			// previous screen.
			onBackPressed();
			break;
		case R.id.action_done:
			submitPin();
			break;
		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

    @Override
    public final void onResume() {
    	super.onResume();
		// The token is cleared first so that a missing EnrollInfo leaves it null instead of
		// pointing to an earlier token.
		token = null;
		EnrollInfo enrollInfo = EnrollInfo.getCurrent();
		if ( enrollInfo != null )
			token = T4Token.find(new T4TokenId(enrollInfo.description));
    }
    
    @Override
    public final void onBackPressed() {
		// Back opens MainActivity and finishes this screen instead of popping the back stack.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
    }
	
}

/*
 * Shows one credential's service header and a masked OTP field, configured only from intent
 * extras. The "credential" extra is parsed from JSON into a CredentialInfo, and "keyboardType"
 * chooses numeric or text input. The credential's otpMode picks which send buttons are visible,
 * the main button's label via getResendLabel, and the mode icon. For Email and SMS modes, onCreate
 * also asks the token to push an OTP at once. The listener fields are created in field
 * initializers, which run during construction, so they already exist when onCreate attaches them
 * to the OTP field.
 */
package com.syvoto.time4eid.app.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.PinFieldFocusListener;
import app.listeners.EditorDoneListener;

import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Service;

import app.common.CaptureRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.OtpSendClickListener;

/**
 * The Class ExternalOtpActivity shows the service information of a credential
 * and a field where the user inserts its OTP.
 */

public class ExternalOtpActivity extends Activity {
    public static final int INITIAL_STATE = 0;
    public Button sendOtpButton;
    public Button sendMailButton;
    /**
     * Stays null when the credential extra fails to parse. onCreate then shows a fatal-error toast
     * and skips all credential-dependent setup, including the OTP push.
     */
    public CredentialInfo credential;
    /**
     * Both timers are set to null at the start of each onCreate.
     */
    public CountDownTimer resendTimer;
    public CountDownTimer pendingTimer;
    /**
     * Read from the keyboardType extra, defaulting to 0. 0 gives a masked numeric field, 1 a
     * masked text field, and any other value leaves the field as the layout defines it.
     */
    public int keyboardType;
    public EditText pinCodeField;
    
	/**
	 * Returns the label of the send button depending on the OTP delivery mode.
	 * 
	 * @return the corresponding label
	 */
	public final String getResendLabel() {
		String label;
		
		// SMS and Message share the SMS send label, Email gets the mail resend label, and any
		// other mode gets the generic OTP label.
		switch (credential.otpMode) {
		case SMS:
		case Message:
			label = getString(R.string.new_service_send_sms);
			break;
		case Email:
			label = getString(R.string.new_service_resend_mail);
			break;
		default:
			label = getString(R.string.new_service_resend_otp);
			break;
		}
		return label;
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resendTimer = null;
		pendingTimer = null;
		
		try {
			// Both extras are read inside one try, so a JSON error also leaves keyboardType at its
			// field default of 0.
			JSONObject json = new JSONObject(getIntent().getStringExtra("credential"));
			this.credential = new CredentialInfo(json);
			this.keyboardType = getIntent().getIntExtra("keyboardType", 0); 
		} catch (JSONException e) {
			Log.e(ExternalOtpActivity.class.getName(), e.getMessage(), e);
			// The user sees the message for error code -102, and the screen is still laid out with
			// credential left null.
			AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, null));
		}

		setContentView(R.layout.external_otp_layout);

		View popUp = (View) findViewById(R.id.serviceHeader);

		sendOtpButton = (Button) findViewById(R.id.sendOtp);
		sendMailButton = (Button) findViewById(R.id.sendOtp2);
		
		pinCodeField = (EditText) findViewById(R.id.pinCode);

		TextView serviceName = (TextView) findViewById(R.id.serviceName);
		TextView serviceDescription = (TextView) findViewById(R.id.serviceLabel);
		TextView credentialAlias = (TextView) findViewById(R.id.credentialAlias);

		ImageView serviceIcon = (ImageView) findViewById(R.id.serviceIcon);
		ImageView otpModeIcon = (ImageView) findViewById(R.id.otpTypeIcon);
		
		pinCodeField.setTypeface(AppHelpers.boldFont(this));
		serviceName.setTypeface(AppHelpers.regularFont(this));
		serviceDescription.setTypeface(AppHelpers.lightFont(this));

		pinCodeField.setOnEditorActionListener(editorActionListener);
		pinCodeField.setOnFocusChangeListener(focusChangeListener);
		pinCodeField.setText("");
		
		// Without a credential only the fatal-error toast is shown, and the keyboard is hidden if
		// the field is not focused.
		if (this.credential == null) {
			AppUtils.showCustomToastWithoutGravity(this, getString(R.string.error_fatal));
			if (!pinCodeField.hasFocus())
				AppUtils.hideSoftKeyboard(this, pinCodeField);
		} else {
			switch (this.keyboardType) {
			case 0: // numeric keyboard
				pinCodeField.setVisibility(View.VISIBLE);
				pinCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
				pinCodeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pinCodeField.requestFocus();
				// The field is focused before the soft keyboard is toggled, so typing goes
				// straight into the OTP field.
				AppUtils.toggleSoftKeyboard(this);
				break;
			case 1: // text keyboard
				pinCodeField.setVisibility(View.VISIBLE);
				pinCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
				pinCodeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pinCodeField.requestFocus();
				AppUtils.toggleSoftKeyboard(this);
				break;
			}				
		
			// get service information if present
			T4Service service = this.credential.serviceEntry;
			if (service != null) {
				serviceName.setText(service.serviceLabel);
				T4Bitmap icon = service.icon;
				if (icon != null) {
					serviceIcon.setImageBitmap(icon.getBitmap());
				} else
					serviceIcon.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.logo_company));
				String bgColor = service.bgColor;
				// An empty bgColor uses theme_color. An unparseable one is only logged, and the
				// header keeps the layout's background.
				if (TextUtils.isEmpty(bgColor)) {
					popUp.setBackgroundColor(getResources().getColor(
						R.color.theme_color));
				} else {
					try {
						int color = Color.parseColor(bgColor);
						popUp.setBackgroundColor(color);
					} catch (Exception e) {
						Log.e(ExternalOtpActivity.class.getName(),
								"Error in parsing color: "
										+ e.getLocalizedMessage());
					}
				}
				serviceDescription.setText(credential.credentialLabel);
			} else {
				// With no service, the name comes from otpDeliveryModes indexed by
				// otpMode.toInt(), so that array's order must match the enum's integer values.
				String labels[] = getResources().getStringArray(R.array.otpDeliveryModes);
				serviceName.setText(labels[credential.otpMode.toInt()]);
				serviceDescription.setText("");
			}

			credentialAlias.setText(credential.alias);
			// show the button corresponding to the OTP delivery mode

			T4OtpDeliveryMode otpMode = credential.otpMode;
			
			// Message is the only mode that shows both buttons, with the second one relabelled as
			// the mail option. Modes other than SMS, Message and Email hide both buttons.
			switch (otpMode) {
			
			case SMS:
				sendOtpButton.setVisibility(View.VISIBLE);
				sendMailButton.setVisibility(View.GONE);
				break;
				
			case Message:
				sendOtpButton.setVisibility(View.VISIBLE);
				sendMailButton.setVisibility(View.VISIBLE);
				sendMailButton.setText(getString(R.string.new_service_send_mail));
				break;
				
			case Email:
				sendOtpButton.setVisibility(View.VISIBLE);
				sendMailButton.setVisibility(View.GONE);
				break;
				
			default:
				sendOtpButton.setVisibility(View.GONE);
				sendMailButton.setVisibility(View.GONE);
				break;
			}

			sendOtpButton.setText(getResendLabel());
			sendOtpButton.setOnClickListener(new OtpSendClickListener(this, 0));
			// Index 0 marks the main send button and index 1 the mail button for the shared
			// OtpSendClickListener.
			sendMailButton.setOnClickListener(new OtpSendClickListener(this, 1));

			TypedArray otpModeDrawings = getResources().obtainTypedArray(R.array.otpModeDrawings);
			int otpModeIndex = otpMode.toInt();
			// The mode icon is looked up in otpModeDrawings by the same integer index, with SMS's
			// integer value passed as the default argument to getResourceId.
			Drawable otpModeDrawing = this.getDrawable(otpModeDrawings.getResourceId(otpModeIndex, T4OtpDeliveryMode.SMS.toInt()));
			otpModeIcon.setImageDrawable(otpModeDrawing);
			// The TypedArray is released once its drawable has been read.
			otpModeDrawings.recycle();
		}


		if (credential != null) {
			// Only Email and SMS trigger an immediate push. Message and other modes wait for a
			// send button, which is shown only for Message.
			switch (credential.otpMode) {
			case Email:
			case SMS:
				credential.tokenId.pushOtp(new CaptureRequestBuilder(this, 27));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Built during construction with this activity and the integer 3, before onCreate runs.
	 */
	public final EditorDoneListener editorActionListener = new EditorDoneListener(this, 3);
	
	public final PinFieldFocusListener focusChangeListener = new PinFieldFocusListener(this, 1);
}

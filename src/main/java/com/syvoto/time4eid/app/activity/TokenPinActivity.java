/*
 * Shows the PIN entry screen for one stored token. The token is looked up from the JSON token id
 * in the "t4TokenId" extra. Its protection type decides whether the input field appears as a
 * masked numeric field, a masked text field, or is hidden. The token's service fills the header
 * with a label, an icon and a background colour. editorActionListener and focusChangeListener are
 * attached to the field, and when no token is found the screen shows a fatal-error message
 * instead.
 */
package com.syvoto.time4eid.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.PinFieldFocusListener;
import app.listeners.EditorDoneListener;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;
import com.syvoto.time4eid.sdk.v2.models.T4Service;

import app.listeners.TokenBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppUtils;

public class TokenPinActivity extends TokenBaseActivity {
	
	public EditText pinInput;
	public T4Token token;
	public final PinFieldFocusListener focusChangeListener = new PinFieldFocusListener(this, 2);
	public final EditorDoneListener editorActionListener = new EditorDoneListener(this, 5);

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			JSONObject jo = new JSONObject(getIntent().getStringExtra("t4TokenId"));
			T4TokenId tokenId = T4TokenId.fromJson(jo);
			token = T4Token.find(tokenId);
		} catch (JSONException ex) {
			// On a parse failure token stays null, so after this toast the null-token branch below
			// also shows the fatal-error toast.
			Log.e(getClass ().getName(), ex.getMessage(), ex);
			String message = ErrorMessageHelper.getErrorMessage(-102, this, null);
			AppUtils.showCustomToast(TokenPinActivity.this, message);
		}
		setContentView(R.layout.pin_layout);
		View header = findViewById(R.id.serviceHeader);		
		pinInput = (EditText)findViewById(R.id.pinCode);
		TextView serviceName = (TextView)findViewById(R.id.serviceName);
		TextView serviceLabel = (TextView)findViewById(R.id.serviceLabel);
		ImageView serviceIcon = (ImageView)findViewById(R.id.serviceIcon);
		pinInput.setTypeface(AppHelpers.boldFont(this));
        serviceName.setTypeface(AppHelpers.regularFont(this));
		serviceLabel.setTypeface(AppHelpers.lightFont(this));
        pinInput.setOnEditorActionListener(editorActionListener);
		pinInput.setOnFocusChangeListener(focusChangeListener);
		pinInput.setText("");
		if (token == null) {
			AppUtils.showCustomToastWithoutGravity(this, getString(R.string.error_fatal));
			// With no token there is nothing to enter, so the keyboard is hidden unless the field
			// currently holds focus.
			if (!pinInput.hasFocus()) {
				AppUtils.hideSoftKeyboard(this, pinInput);
			}
		} else {
			switch (token .getProtection()) {
				case T4_PROTECTION_NUMERIC:
					pinInput.setVisibility(android.view.View.VISIBLE);
		        	// Number input combined with the password transformation gives a digits-only
		        	// keyboard with masked characters. Focus is requested before the keyboard
		        	// toggle so that typing goes into this field.
		        	pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		        	pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        	pinInput.requestFocus();
		        	AppUtils.toggleSoftKeyboard(this);
		        	break;
				case T4_PROTECTION_ALPHANUMERIC:
		        	pinInput.setVisibility(android.view.View.VISIBLE);
		        	pinInput.setInputType(InputType.TYPE_CLASS_TEXT);
		        	pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        	pinInput.requestFocus();
		        	AppUtils.toggleSoftKeyboard(this);
		        	break;
				case T4_PROTECTION_BIOMETRIC:
					case T4_PROTECTION_NONE:
						// INVISIBLE rather than GONE keeps the field's space, so the layout does
						// not shift. These protection types need no typed PIN.
						pinInput.setVisibility(android.view.View.INVISIBLE);
						break;
			}
			T4Service service = token .getService();
			// Without a service, the header keeps its layout defaults and the token label is not
			// set.
			if (service != null) {
				serviceName.setText(service.serviceLabel);

				T4Bitmap icon = service.icon;
				if(icon !=null)
				{
					serviceIcon.setImageBitmap(icon.getBitmap());
				}
				else
				{
					// This fallback icon is used when the service carries none.
					Bitmap IconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.if_ping);
					serviceIcon.setImageBitmap(IconBitmap);
				}

				String bgcolor = service.bgColor;
		        if (TextUtils.isEmpty(bgcolor)) {
		        	header.setBackgroundColor(getResources().getColor(R.color.theme_color));
		        } else {
		        	try {
		        		// parseColor accepts forms such as "#1A2B3C" or "#801A2B3C". An
		        		// unparseable value throws; the error is logged and the header keeps the
		        		// background from the layout.
		        		int color = Color.parseColor(bgcolor);
		        		header.setBackgroundColor(color);
		        	} catch (Exception ex) {
			        	Log.e(TokenPinActivity.class .getName(), "Error in parsing color: " + ex.getLocalizedMessage());
		        	}
		        }
		        serviceLabel.setText(token .getLabel());
			}
		}
	}
}

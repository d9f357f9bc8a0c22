/*
 * Collects a PIN for one operation on one token. onCreate loads the token from the "t4TokenId"
 * argument and the operation from "pinOperationType". onCreateView sets up the PIN field from the
 * token's protection type and fills the service header. confirmPin checks the entry: tokens with
 * wrong-PIN evidence go to OTP generation, and all others go to submitPin, which dispatches on the
 * operation. The host activity is cast to TokenBaseActivity throughout, and to EditActivity for
 * CHANGE_PROTECTION.
 */
package ui.wizard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.PinFieldFocusListener;
import app.listeners.EditorDoneListener;
import androidx.fragment.app.Fragment;

import app.listeners.ResultDispatcher;
import app.listeners.TokenBaseActivity;
import app.auth.flow.ResponseCallback;
import app.tasks.TaskCallbacks;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.app.models.SerializableJSONArray;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;
import com.syvoto.time4eid.sdk.v2.models.T4Service;

import org.json.JSONException;
import org.json.JSONObject;

public class PinEntryFragment extends Fragment
{
	public static final int NO_VALUE = 0;

	public EditText pinField;

	public TextView serviceNameView;

	public View headerView;

	public TextView serviceLabelView;

	public ImageView serviceIcon;

	public T4Token token;

	public PinOperationType operation;

	/**
	 * Both listeners are built with this fragment when the fragment is created, before any view
	 * exists; onCreateView attaches them to pinField.
	 */
	public final EditorDoneListener editorActionListener = new EditorDoneListener(this, 6);

	public final PinFieldFocusListener focusChangeListener = new PinFieldFocusListener(this, 3);

	/**
	 * The keyboard is hidden first. operation must be non-null, because switching on a null enum
	 * throws NullPointerException.
	 */
	public final void submitPin(String pin)
	{
		AppUtils.hideSoftKeyboard(getActivity(), this.pinField);

		switch (this.operation)
		{
			case GET_OTP:
				((TokenBaseActivity) getActivity()).showOtp(this.token, pin, null, null);
				((TokenBaseActivity) getActivity()).popFragment();
				break;

			// If the container still holds a fragment, the activity goes back and refreshes its
			// options menu before the token is synchronized with the PIN.
			case SYNC_TOKEN:
			{
				TokenBaseActivity activity = (TokenBaseActivity) getActivity();
				if (activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null)
				{
					activity.onBackPressed();
					activity.supportInvalidateOptionsMenu();
				}
				AppUtils.synchronizeToken(activity, this.token, pin);
				break;
			}

			case PUSH_AUTH:
				T4PushAuthentication transactionObj = (T4PushAuthentication) getArguments().getSerializable("transactionObj");
				SerializableJSONArray serjsonArray = (SerializableJSONArray) getArguments().getSerializable("oobWizardResult");
				// Runs only when both the "transactionObj" and "oobWizardResult" arguments are
				// present; otherwise nothing happens and no progress is shown. The query id is
				// built from this token's OTP id and provider plus the transaction's own unique
				// identifier.
				if(transactionObj != null && serjsonArray != null)
				{
					transactionObj.setOtpId(token.getTokenId().getOtpId());
					transactionObj.setOtpProvider(this.token.getTokenId().getOtpProvider());

					T4TokenId queryTokenId = new T4TokenId(transactionObj.getOtpId(), transactionObj.getOtpProvider(), transactionObj.getUniqueTokenIdentifier());

					((TokenBaseActivity) getActivity()).showProgress();

					transactionObj.setResult(queryTokenId, pin, true, serjsonArray.getJSONArray() , getActivity(), new ResponseCallback(this, 16));
				}

				break;

			case CHANGE_PROTECTION:
				((EditActivity) getActivity()).changeProtection(pin);
				break;

			default:
				// Reached for any operation without a case above; it shows the message that
				// ErrorMessageHelper gives for -102.
				AppUtils.showCustomToast(getActivity(), ErrorMessageHelper.getErrorMessage(-102, getActivity(), null));
				break;
		}
	}

	public final void confirmPin()
	{
		// The PIN starts as "" so that a null Editable is treated as empty, which shows the
		// "insert PIN" toast.
		String pin = "";

		if (pinField.getText() != null)
		{
			pin = pinField.getText().toString();
		}
		if (TextUtils.isEmpty(pin))
		{
			AppUtils.showCustomToast(getActivity(), getString(R.string.otp_insert_pin));
		}
		else if (token.isHasWrongPinEvidence())
		{
			if (token.getStatus() == T4TokenStatus.TOKEN_LOCKED)
			{
				Intent result = new Intent("UpdateMainTokens");
				getActivity().sendBroadcast(result);

				getActivity().onBackPressed();
			}
			else if (token.getStatus() == T4TokenStatus.TOKEN_TO_BE_RESYNCHED || token.getStatus() == T4TokenStatus.TOKEN_NEXT_OTP_REQUIRED)
				token.generateSyncOtp(pin, getActivity(), new ResultDispatcher(this, 10));
			else
				token.generateOtp(pin, getActivity(), new TaskCallbacks(this, 8));
		}
		else
			submitPin(pin);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			JSONObject obj = new JSONObject(getArguments().getString("t4TokenId"));
			// find may give no token for a well-formed id; onCreateView handles a null token.
			token = T4Token.find(T4TokenId.fromJson(obj));

			// -1 is passed to fromInt when the argument is absent.
			operation = PinOperationType.fromInt(getArguments().getInt("pinOperationType", -1));
		}
		catch (JSONException e)
		{
			// On this path token and operation are left unset.
			Log.e("y7.c", e.getMessage(), e);
			AppUtils.showCustomToast(getActivity(), ErrorMessageHelper.getErrorMessage(-102, getActivity(), null));
			((TokenBaseActivity) getActivity()).popFragment();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.frag_wizard_pin_layout, container, false);

		FrameLayout pinLayout = (FrameLayout) rootView.findViewById(R.id.pinLayout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		pinLayout.setLayoutParams(params);

		this.headerView = rootView.findViewById(R.id.serviceHeader);

		this.pinField = (EditText) rootView.findViewById(R.id.pinCode);
		this.serviceNameView = (TextView) rootView.findViewById(R.id.serviceName);
		this.serviceLabelView = (TextView) rootView.findViewById(R.id.serviceLabel);
		this.serviceIcon = (ImageView) rootView.findViewById(R.id.serviceIcon);

		this.pinField.setTypeface(AppHelpers.boldFont(getActivity()));
		this.serviceNameView.setTypeface(AppHelpers.regularFont(getActivity()));
		this.serviceLabelView.setTypeface(AppHelpers.lightFont(getActivity()));

		this.pinField.setOnEditorActionListener(editorActionListener);
		this.pinField.setOnFocusChangeListener(focusChangeListener);
		this.pinField.setText("");

		// With no token, an error is shown and the fragment popped. The keyboard is hidden only
		// when pinField does not hold focus.
		if (token == null)
		{
			AppUtils.showCustomToastWithoutGravity(getActivity(), getString(R.string.error_fatal));
			((TokenBaseActivity) getActivity()).popFragment();

			if (!pinField.hasFocus())
				AppUtils.hideSoftKeyboard(getActivity(), pinField);
		}
		else
		{
			switch (token.getProtection())
			{
				// NONE and BIOMETRIC hide the field with INVISIBLE, which keeps its layout space.
				// The numeric and alphanumeric cases differ only in input type; both mask the
				// entry, focus the field and toggle the keyboard.
				case T4_PROTECTION_NONE:
				case T4_PROTECTION_BIOMETRIC:
					this.pinField.setVisibility(View.INVISIBLE);
					break;
				case T4_PROTECTION_NUMERIC:
					this.pinField.setVisibility(View.VISIBLE);
					this.pinField.setInputType(InputType.TYPE_CLASS_NUMBER);
					this.pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());

					this.pinField.requestFocus();
					AppUtils.toggleSoftKeyboard(getActivity());
					break;
				case T4_PROTECTION_ALPHANUMERIC:
					this.pinField.setVisibility(View.VISIBLE);
					this.pinField.setInputType(InputType.TYPE_CLASS_TEXT);
					this.pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());

					this.pinField.requestFocus();
					AppUtils.toggleSoftKeyboard(getActivity());
					break;
				default:
					break;
			}

			T4Service service = token.getService();
			// The header is filled only when the token has a service; otherwise the name, icon,
			// label and colour keep their layout defaults.
			if (service != null)
			{
				this.serviceNameView.setText(service.serviceLabel);

				T4Bitmap icon = service.icon;
				if (icon != null)
					this.serviceIcon.setImageBitmap(icon.getBitmap());
				else
					this.serviceIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_company));

				// An empty or null colour uses theme_color. An unparsable value, for example a
				// misspelled name, makes Color.parseColor throw; the error is logged and the
				// header keeps its current colour.
				String bgColor = service.bgColor;
				if (!TextUtils.isEmpty(bgColor))
				{
					try
					{
						this.headerView.setBackgroundColor(Color.parseColor(bgColor));
					}
					catch (Exception e)
					{
						Log.e("y7.c", "Error in parsing color: " + e.getLocalizedMessage());
					}
				}
				else
					this.headerView.setBackgroundColor(getResources().getColor(R.color.theme_color));

				this.serviceLabelView.setText(token.getLabel());
			}

			((TokenBaseActivity) getActivity()).setActionBarTitle(getString(R.string.otp_insert_pin), true);
		}

		return rootView;
	}
}

/*
 * Lets the user pick how a token is protected: by fingerprint, by PIN, or not at all. onCreate
 * parses the token id from the "t4TokenId" extra and looks up the token. It also caches the
 * layout's original fingerprint texts. onResume binds the views, calls refreshProtectionView and
 * attaches click listeners. refreshProtectionView highlights the row for the token's current
 * protection, then greys out the fingerprint row when the device cannot use fingerprints.
 * selectProtection restyles the rows for a choice. It then either changes the protection to
 * biometric or none, finishes when nothing changes, or opens ConfigurePinActivity for a PIN.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.flow.ResponseCallback;

import com.google.android.gms.internal.mlkit_common.p_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.listeners.ProtectionClickListener;
import app.listeners.TokenBaseActivity;

import app.fingerprint.FingerprintCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppUtils;

public class ProtectionActivity extends TokenBaseActivity {

	public static final int DEFAULT_MODE = 0;
	
	/**
	 * Set in onCreate and read by refreshProtectionView and selectProtection, so both need
	 * onCreate to have found a token.
	 */
	public T4Token token;

	public TextView fingerTitleLabel, pinTitleLabel, noProtTitleLabel, fingerSubTitleLabel, pinSubTitleLabel,
		noProtSubTitleLabel, fingerDescriptionLabel, pinDescriptionLabel, noProtDescriptionLabel;
	public RelativeLayout fingerLayout,pinLayout,noProtLayout;
	public ImageView fingerThumb, pinThumb, noProtThumb, fingerprintErrorIcon, fingerprintDisabledIcon;
	public RadioButton fingerRadio, pinRadio, noProtRadio;
	/**
	 * Default fingerprint subtitle and description from the layout, kept because the unavailable
	 * and disabled branches of refreshProtectionView overwrite those labels and each refresh must
	 * restore them first.
	 */
	private CharSequence fingerSubTitleText, fingerDescriptionText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protection_layout);
		// Read before any refresh runs, so these are the layout's texts and not the
		// fingerprint-unavailable ones.
		fingerSubTitleText = ((TextView) findViewById(R.id.postFingerSubTitleLabel)).getText();
		fingerDescriptionText = ((TextView) findViewById(R.id.postFingerDescriptionLabel)).getText();
		setActionBarTitle(getString(R.string.protection_title), true);
		try {
			// The extra holds the token id as a JSON string; if it fails to parse, a toast is
			// shown and the activity finishes.
			JSONObject t4jsId = new JSONObject(getIntent().getStringExtra("t4TokenId"));
			T4TokenId tid = T4TokenId.fromJson(t4jsId);
			token = T4Token.find(tid);
		} catch (JSONException e) {
			Log.e(ProtectionActivity.class.getName(),e.getMessage(),e);
			AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, null));
			finish();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.empty_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

			// The action bar home button simply closes this screen.
			case android.R.id.home:
				finish();
				break;

			default:
				// If we got here, the user's action was not recognized.
				// Invoke the superclass to handle it.
				super.onOptionsItemSelected(item);

		}
		// Returns true even after passing an unrecognised item to the superclass.
		return true;
	}
	
	@Override
	public final void onResume() {
		// Views are looked up again on every resume, and refreshProtectionView must come after
		// these lookups because it dereferences every field set here.
		super.onResume();
		// views within this layout
		fingerTitleLabel = (TextView) findViewById(R.id.postFingerTitleLabel);
		pinTitleLabel = (TextView) findViewById(R.id.postPinTitleLabel);
		noProtTitleLabel = (TextView) findViewById(R.id.postNoProtTitleLabel);
		fingerSubTitleLabel = (TextView) findViewById(R.id.postFingerSubTitleLabel);
		pinSubTitleLabel = (TextView) findViewById(R.id.postPinSubTitleLabel);
		noProtSubTitleLabel = (TextView) findViewById(R.id.postNoProtSubTitleLabel);
		fingerDescriptionLabel = (TextView) findViewById(R.id.postFingerDescriptionLabel);
		pinDescriptionLabel = (TextView) findViewById(R.id.postPinDescriptionLabel);
		noProtDescriptionLabel = (TextView) findViewById(R.id.postNoProtDescriptionLabel);
		fingerLayout = (RelativeLayout) findViewById(R.id.finger_layout);
		pinLayout = (RelativeLayout) findViewById(R.id.pin_layout);
		noProtLayout = (RelativeLayout) findViewById(R.id.noProt_layout);
		fingerThumb = (ImageView) findViewById(R.id.postFingerThumb);
		pinThumb = (ImageView) findViewById(R.id.postPinThumb);
		noProtThumb = (ImageView) findViewById(R.id.postNoProtThumb);
		fingerprintErrorIcon = (ImageView) findViewById(R.id.postFingerError);
		fingerprintDisabledIcon = (ImageView) findViewById(R.id.postFingerDisabled);
		fingerRadio = (RadioButton) findViewById(R.id.postFingerRadio);
		pinRadio = (RadioButton) findViewById(R.id.postPinRadio);
		noProtRadio = (RadioButton) findViewById(R.id.postNoProtRadio);

		refreshProtectionView();

		// Each radio button and each whole row gets its own listener instance, told apart by the
		// index passed in.
		fingerRadio.setOnClickListener(new ProtectionClickListener(this, 0));
		pinRadio.setOnClickListener(new ProtectionClickListener(this, 1));
		noProtRadio.setOnClickListener(new ProtectionClickListener(this, 2));

		fingerLayout.setOnClickListener(new ProtectionClickListener(this, 3));
		pinLayout.setOnClickListener(new ProtectionClickListener(this, 4));
		noProtLayout.setOnClickListener(new ProtectionClickListener(this, 5));

	}

	/**
	 * First resets the fingerprint row to its enabled default. Each of the three rows is then
	 * coloured with the theme colour and an "on" icon when it matches the token's protection,
	 * otherwise grey with an "off" icon. For example, with a PIN-protected token only the PIN
	 * radio is checked. Finally the device's fingerprint support decides whether the fingerprint
	 * row is replaced by an error or disabled state.
	 */
	public final void refreshProtectionView() {

		final Resources rs = getResources();

		// This reset is needed because an earlier refresh may have disabled and relabelled the
		// row; without it the row would stay disabled after fingerprints become available.
		fingerRadio.setEnabled(true);
		fingerRadio.setVisibility(View.VISIBLE);
		fingerprintErrorIcon.setVisibility(View.GONE);
		fingerprintDisabledIcon.setVisibility(View.GONE);
		fingerLayout.setClickable(true);
		fingerLayout.setEnabled(true);
		fingerSubTitleLabel.setText(fingerSubTitleText);
		fingerDescriptionLabel.setText(fingerDescriptionText);
		fingerLayout.setBackgroundColor(rs.getColor(R.color.white));

		fingerRadio.setChecked(token.getProtection() == T4ProtectionType.T4_PROTECTION_BIOMETRIC);
		fingerTitleLabel.setTextColor(rs.getColor(token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_BIOMETRIC ? R.color.theme_color : R.color.dark_grey));
		fingerSubTitleLabel.setTextColor(rs.getColor(token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_BIOMETRIC ? R.color.theme_color : R.color.light_grey));
		fingerDescriptionLabel.setTextColor(rs.getColor(token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_BIOMETRIC ? R.color.theme_color : R.color.light_grey));
		Drawable fingerDrawable = token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_BIOMETRIC ?
				this.getDrawable(R.drawable.fingerprint_on) :
				p_2.n(this, R.drawable.fingerprint_off);
		fingerThumb.setImageDrawable(fingerDrawable);

		// The PIN row uses isPinProtection() instead of an equality test, so any protection type
		// that reports itself as a PIN kind checks this row.
		pinRadio.setChecked(token.getProtection().isPinProtection());
		pinTitleLabel.setTextColor(rs.getColor(token.getProtection().isPinProtection() ? 
				R.color.theme_color : R.color.dark_grey));
		pinSubTitleLabel.setTextColor(rs.getColor(token.getProtection().isPinProtection() ?
				R.color.theme_color : R.color.light_grey));
		pinDescriptionLabel.setTextColor(rs.getColor(token.getProtection().isPinProtection() ?
				R.color.theme_color : R.color.light_grey));
		Drawable pinDrawable = token.getProtection().isPinProtection() ?
				this.getDrawable(R.drawable.pin_on) :
				p_2.n(this, R.drawable.pin_off);
		pinThumb.setImageDrawable(pinDrawable);

		noProtRadio.setChecked(token.getProtection() == T4ProtectionType.T4_PROTECTION_NONE);
		noProtTitleLabel.setTextColor(rs.getColor(token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_NONE ? R.color.theme_color : R.color.dark_grey));
		noProtSubTitleLabel.setTextColor(rs.getColor(token.getProtection() ==
				T4ProtectionType.T4_PROTECTION_NONE ? R.color.theme_color : R.color.light_grey));
		noProtDescriptionLabel.setTextColor(rs.getColor(token.getProtection() ==
				T4ProtectionType.T4_PROTECTION_NONE ? R.color.theme_color : R.color.light_grey));
		Drawable noProtDrawable = token.getProtection() == 
				T4ProtectionType.T4_PROTECTION_NONE ?
				this.getDrawable(R.drawable.noprotection_on) :
				p_2.n(this, R.drawable.noprotection_off);
		noProtThumb.setImageDrawable(noProtDrawable);

		// canRegisterFP false means no usable fingerprint support: an SDK below M, no manager, or
		// no hardware. canRegisterFP true with canSelectFP false means the hardware exists but no
		// fingerprint is enrolled.
		boolean canRegisterFP;
		boolean canSelectFP = true;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			canRegisterFP = false;
			canSelectFP = false;
		} else {
			FingerprintManager fingerprintManager = FingerprintCompat.getFingerprintManager(this);

			if ( fingerprintManager == null || !FingerprintCompat.isHardwareDetected2(fingerprintManager)) {
				canRegisterFP = false;
				canSelectFP = false;
			}
			else if ( canSelectFP && (!FingerprintCompat.hasEnrolledFingerprints2(fingerprintManager))) {
				canRegisterFP = true;
				canSelectFP = false;
			}
			else {
				canRegisterFP = true;
			}
		}

		// No fingerprint support: the radio is unchecked and hidden, the error icon is shown, the
		// subtitle turns dark red and the row stops taking clicks. This happens even when the
		// token's current protection is biometric.
		if (!canRegisterFP){

			fingerRadio.setChecked(false);
			fingerRadio.setEnabled(false);
			fingerRadio.setVisibility(View.GONE);
			fingerprintErrorIcon.setVisibility(View.VISIBLE);
			fingerprintDisabledIcon.setVisibility(View.GONE);
			fingerTitleLabel.setTextColor(rs.getColor(R.color.dark_grey));
			fingerSubTitleLabel.setTextColor(rs.getColor(R.color.dark_red));
			fingerDescriptionLabel.setTextColor(rs.getColor(R.color.light_grey));
			fingerThumb.setImageDrawable(getResources().getDrawable(R.drawable.fingerprint_off));
			fingerSubTitleLabel.setText(getString(R.string.fingerprint_unavailable_subtitle));
			fingerDescriptionLabel.setText(getString(R.string.fingerprint_unavailable_description));
			fingerLayout.setBackgroundColor(rs.getColor(R.color.selector_grey));
			fingerLayout.setClickable(false);
			fingerLayout.setEnabled(false);
		}
		else if (!canSelectFP){

			fingerRadio.setChecked(false);
			fingerRadio.setEnabled(false);
			fingerRadio.setVisibility(View.GONE);
			fingerprintErrorIcon.setVisibility(View.GONE);
			fingerprintDisabledIcon.setVisibility(View.VISIBLE);
			fingerTitleLabel.setTextColor(rs.getColor(R.color.dark_grey));
			fingerSubTitleLabel.setTextColor(rs.getColor(R.color.disabled_orange));
			fingerDescriptionLabel.setTextColor(rs.getColor(R.color.light_grey));
			fingerThumb.setImageDrawable(getResources().getDrawable(R.drawable.fingerprint_off));
			fingerSubTitleLabel.setText(getString(R.string.fingerprint_disabled_subtitle));
			fingerDescriptionLabel.setText(getString(R.string.fingerprint_disabled_description));
			fingerLayout.setBackgroundColor(rs.getColor(R.color.selector_grey));
			fingerLayout.setClickable(false);
			fingerLayout.setEnabled(false);
		}
	}

	/**
	 * selection 2 means fingerprint, 1 means PIN and 0 means no protection. The rows are restyled
	 * first so the choice shows at once, then the choice is acted on. Example: with selection 2 on
	 * a PIN-protected token, changeProtection(BIOMETRIC, ...) is called. With selection 0 on a
	 * token that already has NONE, the activity just finishes.
	 */
	public static void selectProtection(ProtectionActivity activity, int selection) {
		final Resources rs = activity.getResources();
		try {
			activity.fingerRadio.setChecked(selection == 2);
			activity.fingerTitleLabel.setTextColor(rs.getColor(selection == 2 ?
					R.color.theme_color : R.color.dark_grey));
			activity.fingerSubTitleLabel.setTextColor(rs.getColor(selection == 2 ?
					R.color.theme_color : R.color.light_grey));
			activity.fingerDescriptionLabel.setTextColor(rs.getColor(selection == 2 ?
					R.color.theme_color : R.color.light_grey));
			Drawable fingerDrawable = selection == 2 ?
					activity.getDrawable(R.drawable.fingerprint_on) :
					p_2.n(activity, R.drawable.fingerprint_off);
			activity.fingerThumb.setImageDrawable(fingerDrawable);

			activity.pinRadio.setChecked(selection == 1);
			activity.pinTitleLabel.setTextColor(rs.getColor(selection == 1 ?
					R.color.theme_color : R.color.dark_grey));
			activity.pinSubTitleLabel.setTextColor(rs.getColor(selection == 1 ?
					R.color.theme_color : R.color.light_grey));
			activity.pinDescriptionLabel.setTextColor(rs.getColor(selection == 1 ?
					R.color.theme_color : R.color.light_grey));
			Drawable pinDrawable = selection == 1 ?
					activity.getDrawable(R.drawable.pin_on) :
					p_2.n(activity, R.drawable.pin_off);
			activity.pinThumb.setImageDrawable(pinDrawable);

			activity.noProtRadio.setChecked(selection == 0);
			activity.noProtTitleLabel.setTextColor(rs.getColor(selection == 0 ?
					R.color.theme_color : R.color.dark_grey));
			activity.noProtSubTitleLabel.setTextColor(rs.getColor(selection == 0 ?
					R.color.theme_color : R.color.light_grey));
			activity.noProtDescriptionLabel.setTextColor(rs.getColor(selection == 0 ?
					R.color.theme_color : R.color.light_grey));
			Drawable noProtDrawable = selection == 0 ?
					activity.getDrawable(R.drawable.noprotection_on) :
					p_2.n(activity, R.drawable.noprotection_off);
			activity.noProtThumb.setImageDrawable(noProtDrawable);

			if (selection == 2 || selection == 0){

				// changeProtection is only called when the chosen type differs from the token's
				// current one; choosing the current type just closes the screen.
				if ((selection == 2 && activity.token.getProtection() != T4ProtectionType.T4_PROTECTION_BIOMETRIC) ||
						(selection == 0 && activity.token.getProtection() != T4ProtectionType.T4_PROTECTION_NONE)) {
					T4ProtectionType protection = selection == 2 ?
							T4ProtectionType.T4_PROTECTION_BIOMETRIC :
							T4ProtectionType.T4_PROTECTION_NONE;
					// The result of the change is delivered to a ResponseCallback bound to this
					// activity, not handled here.
					activity.token.changeProtection(protection, null, false, activity,
							new ResponseCallback(activity, 9));
				}
				else activity.finish();
			}
			else {
				// Choosing PIN does not change the token here. ConfigurePinActivity receives the
				// token id as JSON, plus this activity's own "pin" extra, which is forwarded only
				// when it is non-empty.
				Intent pintent = new Intent(activity, ConfigurePinActivity.class);
				pintent.putExtra("t4TokenId", activity.token.getTokenId().toJson().toString());
				String pin = activity.getIntent().getStringExtra("pin");
				if (!TextUtils.isEmpty(pin)) pintent.putExtra("pin", pin);
				activity.startActivity(pintent);
			}
		} catch (JSONException e) {
			Log.e(ProtectionActivity.class.getName(),e.getMessage(),e);
			AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(-102, activity, null));
		}
	}

}

/*
 * Shows one token's one-time password, together with optional extra details, while a countdown
 * runs for time-based codes. onCreate reads from the intent a JSON token id, an optionally
 * pregenerated OTP, an optional challenge and optional extra-info JSON, then builds the labels and
 * the extra-info list. onResume picks or generates the OTP; for time-based tokens it sets the
 * progress bar and label and posts refreshTask on the shared handler every 400 ms. onPause removes
 * that callback and, unless a preference says otherwise, leaves for MainActivity so the code does
 * not stay on screen.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.otp.OtpCountdownTick;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpType;
import com.syvoto.time4eid.sdk.v2.exceptions.T4OtpGenerationException;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.TokenBaseActivity;

import handlers.OtpClickListener;

import app.tokens.ExtraInfoAdapter;

import app.ui.AppUtils;

public class OtpActivity extends TokenBaseActivity {
	
	public static final int defaultFlags = 0;
	public T4Token token;
	public T4Otp currentOtp;
	public T4Otp generatedOtp;
	public Integer timeStep;
	public ProgressBar otpProgress;
	public TextView progressLabel;
	public TextView otpView;
    public Handler handler;
	/**
	 * Posted through handler by onResume and removed by onPause, so it runs only while the
	 * activity is in the foreground.
	 */
	public final OtpCountdownTick refreshTask =
			new OtpCountdownTick(this, 20);
	public String challenge;
	public RecyclerView extraInfoList;
	public JSONObject extraInfo;

	@Override
	public final void onBackPressed() {
		// Back always ends this screen and opens MainActivity instead of returning to whatever
		// launched it.
		finish();
		Intent mainActIntent = new Intent(this, MainActivity.class);
		startActivity(mainActIntent);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			JSONObject oj = new JSONObject(intent.getStringExtra("t4TokenId"));
			token = T4Token.find(T4TokenId.fromJson(oj));

			//set temporary one-time-password
			generatedOtp = (T4Otp) intent.getSerializableExtra("generatedOtp");
			// Left null here; onResume sets it from generatedOtp or from a fresh generation.
			currentOtp = null;
			handler = new Handler();
			challenge = intent.getStringExtra("challenge");

			String info_string = intent.getStringExtra("extraInfo");
			if(info_string==null){
				extraInfo = null;
			}else{
				extraInfo = new JSONObject(info_string);
			}

		} catch (JSONException e) {
			// A malformed JSON extra is logged and reported with a toast carrying error code -102.
			Log.e(OtpActivity.class.getName(), e.getMessage(), e);
			AppUtils.showCustomToast(
					this,
					ErrorMessageHelper.getErrorMessage(-102, OtpActivity.this, null));
		}

		//set layout
		setContentView(R.layout.otp_layout);
		otpView = findViewById(R.id.otpField);
		otpProgress = findViewById(R.id.otp_progress);
		progressLabel = findViewById(R.id.otp_progress_label);

		TextView serviceText = (AutoResizeTextView) findViewById(R.id.serviceText);
		TextView labelText =  (AutoResizeTextView) findViewById(R.id.labelText);
		ImageView serviceBackground = findViewById(R.id.service_background);
		ImageView serviceIcon = findViewById(R.id.service_icon);
		TextView serviceName = findViewById(R.id.service_name);
		if(extraInfo!=null){
			LinearLayout extraInfoContainer = findViewById(R.id.extraInfo);
			extraInfoContainer.setVisibility(View.VISIBLE);
			//📌 Set Title if present 📌
			String title = null;
			try {
				// getString throws when "T" is missing, so the title view stays hidden; the "S"
				// subtitle below works the same way.
				title = extraInfo.getString("T");
			}catch(JSONException ex){
			}
			if(title!=null){
				TextView extraInfoTitle = findViewById(R.id.extraInfoTitle);
				extraInfoTitle.setVisibility(View.VISIBLE);
				extraInfoTitle.setText(title);
			}

			//📌 Set Description if present 📌
			String description = null;
			try {
				description = extraInfo.getString("S");
			}catch(JSONException ex){
			}
			if(description!=null){
				TextView extraInfoDecription = findViewById(R.id.extraInfoSubtitle);
				extraInfoDecription.setVisibility(View.VISIBLE);
				extraInfoDecription.setText(description);
			}

			//📌 Build Extra List if present 📌
			JSONObject extra_info_data = null;
			try {
				extra_info_data = extraInfo.getJSONObject("D");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// A missing "D" object or an empty one leaves the list hidden.
			if(extra_info_data!=null && extra_info_data.length()>0){
				extraInfoList = findViewById(R.id.extraInfoList);
				extraInfoList.setVisibility(View.VISIBLE);
				LinearLayoutManager manager = new LinearLayoutManager(1);
				extraInfoList.setLayoutManager(manager);
				ExtraInfoAdapter infoAdapter = new ExtraInfoAdapter(extra_info_data);
				extraInfoList.setAdapter(infoAdapter);
			}
		}

		otpView.setTypeface(AppHelpers.regularFont(this));
		progressLabel.setTypeface(AppHelpers.boldFont(this));
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
		serviceText.setTypeface(tf);
		labelText.setTypeface(AppHelpers.lightFont(this));

		// Customize the label
		if(!TextUtils.isEmpty(token.getLabel()))
			labelText.setText(token.getLabel());

		serviceName.setVisibility(View.GONE);
		serviceIcon.setVisibility(View.GONE);

		//Custom the title text
		T4Service service = token.getService();
		// The service label is preferred; the token's stored service name is used only when the
		// token has no service object.
		serviceText.setText(service!=null ? service.serviceLabel : token.getServiceName());

		//Custom the logo / background
		int identifier = getResources().getIdentifier("drawable/intesifea", null, getPackageName());
		serviceBackground.setImageResource(identifier);

		otpView.setOnClickListener(new OtpClickListener(this, 5));
	}
	
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// to hide the actionBar elements
		getMenuInflater().inflate(R.menu.empty_menu, menu);

		// custom the action bar
		String titleApp = getString(R.string.title_otp);
		setActionBarTitle(titleApp, true);

		return super.onCreateOptionsMenu(menu);
	}

	// To Handle Click of "Home" button.
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public final void onPause() {
		super.onPause();
		// handler is set only if onCreate got past parsing the token id JSON, so it can still be
		// null here.
		if (handler == null) {
			return;
		}
		if (refreshTask == null) {
			return;
		}
		// Stops the countdown so it does not keep updating views while the screen is paused.
		handler.removeCallbacks(refreshTask);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// True or false, delete PIN code on screen off
		boolean deletePinOnScreenOff = 
				mPrefs.getBoolean("delete_pin_on_screen_off", true);
		if (deletePinOnScreenOff)
			onBackPressed();
	}
	
	
	@Override
	public final void onResume() {
		super.onResume();
		// A pregenerated OTP from the intent is shown as-is; otherwise a challenge, when one was
		// given, selects the challenge-based generation.
		if (generatedOtp != null) {
			currentOtp = generatedOtp;

		} else {
			try {
				if(challenge!=null) {
					currentOtp = token.generateVerifiedOtpChallenge(challenge);
				} else {
					currentOtp = token.generateVerifiedOtp(false);
				}
			} catch (T4OtpGenerationException e) {
				Log.w(OtpActivity.class.getName(), e.getLocalizedMessage());
				// We need to return to main
				this.finish();
				Intent mainActIntent = new Intent(this, MainActivity.class);
				startActivity(mainActIntent);
				return;
			}
		}
		
		if (token.getOtpType() == T4OtpType.OTP_TIME_BASED) {
			timeStep = token.getOtpTimeStep();

			GregorianCalendar utcCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			// getTimeInMillis is epoch milliseconds and does not depend on the calendar's zone, so
			// it can be compared directly with the OTP's generation time.
			long nowTime = utcCal.getTimeInMillis();

			// Time-based OTPs without a supplied OTP are generated again here, replacing the one
			// chosen above, so the countdown uses this OTP's generation time.
			if (generatedOtp == null) {
				if(challenge!=null) {
					currentOtp = token.generateVerifiedOtpChallenge(challenge);
				} else {
					currentOtp = token.generateVerifiedOtp(false);
				}
			}

			long otpTime = currentOtp.getTimeBasedGenerationTime();
			int sec = (int) ((nowTime - otpTime) / 1000);
	
			// The bar counts 0.4-second ticks to match the 400 ms repost; for example a 30 s step
			// gives max 75, and 12 s elapsed gives progress 75 - 30 = 45 and a label of 18
			// seconds.
			int maxProgressVal = (int) (currentOtp.getTimeBasedStep() / 0.4f);

			otpProgress.setMax(maxProgressVal);
			otpProgress.setProgress(otpProgress.getMax() - (int) (sec / 0.4f));
			int remaining = timeStep - sec;
			progressLabel.setText(getString(R.string.seconds, remaining));
			
			handler.postDelayed(refreshTask, 400);
		} else {
			// Event-based tokens have no countdown, so the bar is hidden and the label shows the
			// event-based text instead of seconds.
			this.timeStep = 0;
			otpProgress.setMax(1);
			otpProgress.setVisibility(View.INVISIBLE);
			progressLabel.setText(getString(R.string.event_based));
		}

		otpView.setText(currentOtp.getOtpValue());
	}

}

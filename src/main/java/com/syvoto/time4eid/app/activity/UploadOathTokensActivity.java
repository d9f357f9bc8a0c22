/*
 * Walks all stored tokens in order and handles those whose isUploadRequired is true, with the
 * progress bar showing the current token's index. tokenIndex is the shared cursor. uploadNextToken
 * skips tokens that need no upload, then, by protection type, asks for a PIN through
 * TokenPinActivity, runs biometric verification, or uploads directly. onActivityResult continues
 * from the PIN screen using the same cursor and the callback kept in the callback field. When the
 * cursor passes the end, the state is reset and the callback receives an empty ServiceResponse.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import callbacks.ResponseCallback;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import f.o_2;


import java.util.List;

import app.listeners.ResultDispatcher;
import app.listeners.ResponseCallbacks;

import org.json.JSONException;

import app.tasks.TaskCallbacks;

public class UploadOathTokensActivity extends o_2 {

	public List tokens = null;
	public int tokenIndex = 0;
	public ProgressBar progressBar;
	public ServiceResponse uploadResult;
	public ResponseCallback callback;

	public final void uploadNextToken(ResponseCallback resp) {


		this.callback = resp;
		// Example: tokens A (no upload), B (upload) and C (no upload) with tokenIndex 0. A is
		// skipped and B is handled at index 1. If B's PIN screen is cancelled the index becomes 2,
		// C is skipped, and index 3 ends the walk.
		while (tokenIndex < tokens.size() && !((T4Token)tokens .get(tokenIndex)).isUploadRequired()) {
			tokenIndex++;
		}
		// Progress is set before the end check, so finishing sets it to tokens.size(), which is
		// the bar's maximum.
		progressBar.setProgress(tokenIndex);
		if (tokenIndex >= tokens.size()) {
			tokens = null;
			tokenIndex = 0;
			resp.onResponseReceived(new ServiceResponse());
			callback = null;
		} else {
			T4Token token = (T4Token)tokens .get(tokenIndex);
			switch (token .getProtection()) {
				case T4_PROTECTION_NUMERIC:
				case T4_PROTECTION_ALPHANUMERIC: {
					Intent oobTokenPin = new Intent(this, TokenPinActivity.class);
					try {
						T4TokenId id = token .getTokenId();
						oobTokenPin.putExtra("t4TokenId", id.toJson().toString());
						// Request code 1 is the one onActivityResult answers; it reads the PIN
						// from the "pin" extra.
						startActivityForResult(oobTokenPin, 1);
					} catch (JSONException ex) {
						Log.e(this .getClass().getName(), "Internal error: " + ex.getLocalizedMessage());
					}
					break;
				}
				case T4_PROTECTION_BIOMETRIC: {
					// Biometric tokens are verified with no PIN string.
					token.verifyProtection(null, false, 0, this, new TaskCallbacks(this, 5));
					break;
				}
				case T4_PROTECTION_NONE:
				default: {
					T4Token userToken = (T4Token)tokens .get(tokenIndex);
					userToken.uploadVerifiedGoogleToken(true, new app.auth.flow.ResponseCallback(this, 13));
					break;
				}
			}
		}
}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tokens = T4Token.findAll();
		tokenIndex = 0;
		setContentView(R.layout.update_oath_layout);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// With no tokens the maximum is 0, and the first uploadNextToken call completes at once.
		progressBar.setMax(tokens.size());
		progressBar.setProgress(0);
		uploadResult = null;
		uploadNextToken(new ResponseCallbacks(this, 3));
	}

	@Override
	public final void onActivityResult(int requestCode, final int resultCode, Intent data) {

		// Only request code 1 is handled. RESULT_OK verifies the token at the current cursor with
		// the returned "pin" value. RESULT_CANCELED skips that token and resumes with the stored
		// callback. Any other result code does nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Object pinObj = null;
				Bundle extras = data.getExtras();
				if (extras != null) {
					pinObj = extras.get("pin");
				}
				((T4Token)tokens .get(tokenIndex)).verifyProtection(pinObj.toString(), false, 0, this, new ResultDispatcher(this, 8));
			} else if (resultCode == RESULT_CANCELED) {
				tokenIndex++;
				uploadNextToken(callback);
			}
		}
	}
}

package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

import dispatch.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.DispatchingCallback;

import app.listeners.TokenBaseActivity;
import app.listeners.ResponseCallbacks;
import app.network.T4Command;

public class RegSchemaT4idActivity extends TokenBaseActivity   {

	public static final int DEFAULT_MODE = 0;
	private static final String TAG = RegSchemaT4idActivity.class.getCanonicalName();
	/**
	 *  Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.progressAllowed = false;

        // get operation parameter
        String op = getIntentParameter("op");
        if (op==null) {			
			finishToHome(getString(R.string.registration_error_unsupportedOperation));
			return;
		}

        String logged_UserName;
        Integer loginType;
		boolean differentUser = false;
		String userToEnroll = null;

        logged_UserName = ConfigStore.getUserLogged(); // current user

        // get current loginType
        String n = ConfigStore.getConfig("loginType");
        if (n != null)
            loginType = new Integer(n);

		EnrollInfo eInfo = null;

		if (op.equals("cred")) {
			// op=cred
			// create a new EnrollInfo

			eInfo = new EnrollInfo();
			eInfo.deviceId = op;
			// get sc
			String sc = getIntentParameter("sc");
			eInfo.serialNumber = sc;
			// get st
			String st = getIntentParameter("st");
			eInfo.token = st;
			// get tid
			String tId = getIntentParameter("tid");
			eInfo.description = tId;

			// get username
			String userName = getIntentParameter("us");
			if (userName == null) // if a null username was specified, use current logged user
				userName = logged_UserName;
			eInfo.username = userName;

			if (logged_UserName != null) { // if current user is logged
				differentUser = !logged_UserName.equals(userName);

				userToEnroll = eInfo.username;
			}

			String rId = getIntentParameter("rid");
			eInfo.label = rId;

			String mobile = getIntentParameter("otp");
			eInfo.address = mobile;

			String step = getIntentParameter("step");
			if (step != null && step.length() > 0) {
				try {
					eInfo.level = Integer.valueOf(step);
				} catch (NumberFormatException e) {
					eInfo.level = 0;
				}
			} else
				eInfo.level = 0;

			// at=1 marks the enroll info as active
			String at = getIntentParameter("at");
			if (at != null && at.length() > 0) {
				try {
					eInfo.active = Integer.valueOf(at) == 1;
				} catch (NumberFormatException e) {
					Log.w(TAG, "Invalid at parameter: " + at);
				}
			}

			eInfo.save();

		}
		// op=enroll
		else if (op.equalsIgnoreCase("enroll")) {
			// create a new EnrollInfo
			eInfo = new EnrollInfo();
			eInfo.deviceId = op;
			// get username to enroll
			eInfo.username = getIntentParameter("user");
			if (eInfo.username == null) // fall back to the "us" parameter
			    eInfo.username = getIntentParameter("us");
			if (eInfo.username == null) // if a null username was specified, use current logged user
				eInfo.username = logged_UserName;

			if (logged_UserName != null) { // if current user is logged
				differentUser = !logged_UserName.equals(eInfo.username);

				userToEnroll = eInfo.username;
			}

			String mobile = getIntentParameter("otp");
			eInfo.address = mobile;

			// get ctx parameter
			String ctx = getIntentParameter("ctx");
			eInfo.description = ctx;

			eInfo.save();

		}
		else if (op.equalsIgnoreCase("activation")) {
			// get id to activate current user
			String id = getIntentParameter("id");
			if (id == null) {
				finishToHome(getString(R.string.registration_error_sessionKeyNull));
				return;
			}

			showProgress();

			UserAuth.activate(
					new Callback(this, 11),
					null,
					null,
					id,
					false);
			return;
		}

		if (eInfo == null) {
			// get current EnrollInfo
			eInfo = EnrollInfo.getCurrent();
		}

		if (!AppUtils.isNullOrEmpty(logged_UserName)) { //there is a user already logged

			if (differentUser) {
				// ask user for confirmation before
				// inserting new credential on other user
				Intent main = new Intent(this, MainActivity.class);
				main.setAction("showOtherUserDlg");
				main.putExtra("enrollUser", userToEnroll);
				startActivity(main);
				finish();

			}  else { // the same user is logged

				if (eInfo == null) {
					Intent main = new Intent(this, MainActivity.class);
					startActivity(main);
					finish();
					return;
				}

				if (eInfo.deviceId.equalsIgnoreCase("enroll")) {
					// enroll

					if(DeviceInsertCodeActivity.instance != null) {
						// in case of DeviceInsertCodeActivity is started
						DeviceInsertCodeActivity.pendingCode = eInfo.address;
						EnrollInfo.deleteAll();
					} else {
						// normal flow
						continueEnrollment();
					}
				} else { // credential
					processEnrollment();
				}

				finish();
				return;
			}
		} else { //there is no user logged

			String extra = getIntentParameter("accessToken");
			if (extra != null && extra.length() > 0) {
				final String accessToken = extra;

				DispatchingCallback iD = new DispatchingCallback(
						RegSchemaT4idActivity.this,
						15,
						eInfo);

				try {
					ClientCredentials cs = T4ID.getSdkSession();
					JSONObject requestData = new JSONObject();
					requestData.put("accessToken", accessToken);
					requestData.put("nodeId", cs.nodeId);
					requestData.put("deviceInfo", T4Command.getClientInfo());

					T4Command.sendAsync(T4Command.serverUrl, "submitAccessTokenLogin", requestData, null,
							new ResponseCallbacks(iD, 15));
					return;

				} catch (JSONException e) {
					Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "submitLogin request creation error", e);
					iD.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "SubmitLogin error"));
					return;
				}
			}

			if (eInfo == null) {
				// open login activity
				Intent login = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(login);

				finish();
			} else if (eInfo.token!= null && eInfo.token.length()!=0) {
				Intent tokenLogin = new Intent(getApplicationContext(), LoginActivity.class);
				tokenLogin.putExtra("registeredUser", eInfo.username);
				tokenLogin.putExtra("sessionToken", eInfo.token);
				startActivity(tokenLogin);

				finish();
			} else {
				Intent tokenLogin = new Intent(getApplicationContext(), LoginActivity.class);
				tokenLogin.putExtra("registeredUser", eInfo.username);
				startActivity(tokenLogin);

				finish();

			}
		}
	}

	/**
	 * Get a parameter from the intent data URI, falling back to the intent extras
	 * 
	 * @param name
	 *            the parameter name
	 * @return the parameter value, or null if not found
	 */
	public String getIntentParameter(String name) {
		Intent i = this.getIntent();

		Uri data = i.getData();
		String value = null;

		if (data != null) {
			try {
				value = data.getQueryParameter(name);
			} catch (UnsupportedOperationException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}

			// If the op parameter is missing, try the last path segment
			if (name.equals("op") && value == null) {
				value = data.getLastPathSegment();
		    }
		}
		
		if (AppUtils.isNullOrEmpty(value))
			value = i.getStringExtra(name);

		return value;
	}
}

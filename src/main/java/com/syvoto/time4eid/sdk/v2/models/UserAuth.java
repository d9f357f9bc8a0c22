/*
 * Builds JSON requests for activation, login, certificate registration, user info, logout, OTP
 * push and secure PIN certificates, and sends them asynchronously with T4Command.sendAsync to
 * either serverUrl or endpointUrl. Replies go to callback objects that usually wrap the caller's
 * ResponseCallback. Most request-building JSONExceptions are reported at once as a ServiceResponse
 * with code -103. ConfigStore is the shared state: submitLogin and handleLoginResponse write login
 * data into it, and the constructor, completeCertRegistration, logout and pushOtp read from it.
 * getSecurePinCertificate first checks a Realm cache and contacts the server only when no
 * certificate is stored for the node.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RSecurePinCertificate;

import activation.ActivationCallback;
import app.callback.GradientColorHolder;
import callbacks.ResponseCallback;
import app.listeners.TokenResponseHandler;
import app.network.T4Command;
import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.com_syvoto_time4eid_sdk_v2_database_RSecurePinCertificateRealmProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for user authentication.
 */
public final class UserAuth {

	/**
	 * Logged-in user, read from ConfigStore when the instance is built; it is not refreshed if the
	 * stored user changes later.
	 */
	public String userId;


	public UserAuth() {
		userId = ConfigStore.getUserLogged();

		// the stored login type is only parsed, its value is not kept
		String type = ConfigStore.getConfig("loginType");
		// handleLoginResponse stores this value with Integer.toString, so a value written there
		// parses; any other non-numeric text would make the constructor throw
		// NumberFormatException.
		if(type!=null)
			Integer.valueOf(type).intValue();
	}

	/**
	 * Submit a user's credentials for authentication.</br>
	 *
	 * @param userid the userID to be submitted
	 * @param password the userPassword to be submitted
	 * @param serverSession the session key
	 * @param rememberMe true if the server must remember user credentials
	 * @param responseHandler the response handler
	 */

	public static void activate(ResponseCallback responseHandler,
								String userid, String password,
								String serverSession, boolean rememberMe) {


		try {
			JSONObject json = new JSONObject();
			String url = "activateUser";
			json.put("sessionKey", serverSession);
			if (userid != null){
				json.put("username", userid);
			}
			if (password != null){
				json.put("password", password);
			}
			// Credentials are optional: with both null the body carries only sessionKey, and
			// deviceInfo and rememberMe are added only when at least one credential is present.
			if ((userid != null) || (password != null)) {
				json.put("deviceInfo", T4Command.getClientInfo());
				json.put("rememberMe", rememberMe);
			}


			// ActivationCallback is given the caller's handler plus userid and rememberMe; the
			// result arrives asynchronously through it, not from this method.
			T4Command.sendAsync(T4Command.serverUrl, url, json, null,
					new ActivationCallback(responseHandler, userid, rememberMe));

		} catch (JSONException e) {
			Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
			// Request-building failures are reported synchronously on the caller's thread with
			// code -103, and nothing is sent.
			responseHandler.onResponseReceived(new ServiceResponse(-103, "error while creating the request"));
		}

	}



	/**
	 * Confirms a certificate registration.</br>
	 *
	 * @param registrationId a registration ID
	 * @param responseHandler the response handler
	 */

	public static void completeCertRegistration(final ResponseCallback responseHandler,
												String registrationId) {

		try {
			String url = "completeCertRegistration";
			// The session key comes from local config rather than a parameter, so it reflects
			// whatever login was last stored.
			String lastServerSession = ConfigStore.getSessionKey();
			JSONObject json = new JSONObject();
			json.put("sessionKey", lastServerSession);
			json.put("registrationId", registrationId);

			// The caller's handler is wrapped in app.auth.flow.ResponseCallback with the value 26
			// instead of receiving the raw reply.
			T4Command.sendAsync(T4Command.serverUrl, url, json, null, new app.auth.flow.ResponseCallback(responseHandler, 26));
		} catch (JSONException e) {
			Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
			responseHandler.onResponseReceived(new ServiceResponse(-103, "error while creating the request"));
		}


	}


	/**
	 * Processes a login reply: it validates the reply, stores session and user data in
	 * ConfigStore, then requests the QR certificate; each failure branch below reports once to
	 * handler and stops.
	 */
	public static void handleLoginResponse(ServiceResponse response, int loginType, Map<String, Object> loginParams, final ResponseCallback handler) {
			try{
				// An error response is forwarded unchanged, before its body is parsed.
				if(response.isError()) {
					handler.onResponseReceived(response);
					return;
				}

				// A body that is not a JSON object throws JSONException, which the outer catch
				// reports as -103 with the parser message.
				JSONObject jsonResponse = new JSONObject(response.body);

				//Step 2 retrieve sessionKey

				String sessionKey;
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case leads to the missing-sessionKey error.
				if(jsonResponse.isNull(("sessionKey"))) {
					sessionKey = null;
				}

				else
					sessionKey=jsonResponse.getString("sessionKey");

				if(AppHelpers.isBlank(sessionKey)){
					String msg="SubmitLogin error: sessionKey is missing";
					response = new ServiceResponse(-103, msg);
					handler.onResponseReceived(response);
					return;
				}

				//Step 3 retrieve username

				String userId;
				// Username resolution order: the response username, then loginParams username,
				// then loginParams userid. For example, with no username in the response and
				// loginParams {userid: "u1"}, the first fallback gives null and the branch below
				// yields u1.
				if(jsonResponse.isNull(("username")))
					userId = loginParams != null ? (String)loginParams.get("username") : null;
				else
					userId=jsonResponse.getString("username");

				// This branch runs when loginParams is given or no username was found; with
				// loginParams null and no username, the -24 error is returned.
				if(loginParams!=null || userId==null) {
					if(userId==null && loginParams!=null)
						userId = (String)loginParams.get("userid");
					if(userId==null)
					{
						String msg = "Missing param: username or userid must be specified";
						response = new ServiceResponse(-24,msg);
						handler.onResponseReceived(response);
						return;

					}
				}

				//Step4: set loginType, sessionKey, username, ecc in local storage
				ConfigStore.putConfig("userLogged", userId);
				// The type is stored as decimal text, the form the constructor parses back.
				ConfigStore.putConfig("loginType", Integer.toString(loginType));

				// These writes happen before the token data is read, so they persist even when
				// tokenData is missing or incomplete.
				ConfigStore.putConfig("sessionKey", sessionKey);
				try {
					// getJSONObject and getString throw when tokenData or either token is absent,
					// so both tokens are stored together or neither is; that failure does not stop
					// the login.
					JSONObject jsonData = jsonResponse.getJSONObject("tokenData");
					String sessionToken = jsonData.getString("sessionToken");
					String userToken = jsonData.getString("userToken");
					if(userToken!=null && sessionToken!=null){
						ConfigStore.putConfig("userToken", userToken);
						ConfigStore.putConfig("sessionToken", sessionToken);
					}
				} catch (JSONException _e) {
					_e.getLocalizedMessage();
				}

				// handler is passed on to TokenResponseHandler together with the original
				// successful response; this method makes no further handler call on success.
				T4ID.getQRCertificate(new TokenResponseHandler(handler, response, 12));
			}

			catch (JSONException e) {
				Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "submitLogin request creation error", e);
				String msg = "SubmitLogin error: " + e.getLocalizedMessage();
				ServiceResponse resp = new ServiceResponse(-103, msg);
				handler.onResponseReceived(resp);
				return;
			}
	}



	/**
	 * Submits the login form data. The "loginType" and "googleScope" entries are
	 * handled apart, all the other entries are sent as form fields.
	 */
	public static void submitLogin(HashMap<String, Object> formData, Integer loginType, ResponseCallback callback) {
		ClientCredentials session = T4ID.getSdkSession();
		try {
			JSONObject json = new JSONObject();
			int isThirdPartLogIn = 0;
			String bundle;

			// Node selection: a node id registered under "google" in the SDK session wins and sets
			// the third-party flag to 1. Otherwise the session's own nodeId is used if it is not
			// blank, and otherwise the literal "google". For example, no google entry and
			// session.nodeId "n7" sends nodeId n7 with the flag 0.
			bundle = T4ID.getSdkSession().getNodeId("google");
			if (bundle != null){
				json.put("nodeId", T4ID.getSdkSession().getNodeId("google"));
				isThirdPartLogIn=1;
			}
			else{
				if(AppHelpers.isNotBlank(session.nodeId)){
					json.put("nodeId", session.nodeId);
				}else{
					json.put("nodeId", "google");
				}
			}

			// contextType is omitted entirely when loginType is null; it is separate from the
			// loginType field sent below, which comes from formData.
			if(loginType != null)
				json.put("contextType", loginType);


			JSONObject formDataJson = new JSONObject();

			// Only the presence of the rememberMe key counts, so a value of false still stores
			// "true"; the entry is also sent as a form field below.
			if (formData.containsKey("rememberMe")) {
				ConfigStore.putConfig("loginRememberMe", Boolean.toString(true));
			} else {
				ConfigStore.putConfig("loginRememberMe", Boolean.toString(false));
			}
			int typeLog = 0;
			Iterator<Map.Entry<String, Object>> itr = formData.entrySet().iterator();

			// loginType and googleScope are consumed here and not sent in formData. loginType must
			// be an Integer and googleScope a String, otherwise the cast throws
			// ClassCastException, which the JSONException handler does not catch.
			while (itr.hasNext()) {
				Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) itr.next();
				if (pairs.getKey().equals("loginType")) {
					typeLog = (Integer)pairs.getValue();
				} else if (pairs.getKey().equals("googleScope")) {
					ConfigStore.putConfig("googleScope", (String)pairs.getValue());
				} else {
					formDataJson.put((String)pairs.getKey(), pairs.getValue());
				}
			}


			json.put("formData", formDataJson);
			json.put("deviceInfo", T4Command.getClientInfo());
			// Defaults to 0 when formData has no loginType entry.
			json.put("loginType", typeLog);

			// GradientColorHolder receives the third-party flag and the original formData map
			// along with the callback that handles the reply.
			T4Command.sendAsync(T4Command.serverUrl, "submitLogin", json, null, new GradientColorHolder(isThirdPartLogIn, formData, callback));

		} catch (JSONException e) {
			Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "submitLogin request creation error", e);
			String msg = "SubmitLogin error";
			ServiceResponse resp = new ServiceResponse(-103, msg);
			callback.onResponseReceived(resp);
		}


	}



	/**
	 * Retrieves additional information about the user of the given session key.
	 *
	 * @param callback the callback used to handle the returned data
	 */

	public static void retrieveUserInfo(final app.auth.flow.ResponseCallback callback, final String sessionKey, final String userid,final String password,final boolean rememberMe){

		JSONObject jsonData = new JSONObject();

		try {
			jsonData.put("sessionKey", sessionKey);
		} catch (JSONException e) {
			// The send below runs whether or not this put succeeded.
			Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "Failed to Complete Login in loginWithSessionKey: " + e.getMessage());
		}

		// The credentials are not part of this request body; they are only handed to
		// OAuthUserInfoHandler along with callback and sessionKey.
		T4Command.sendAsync(T4Command.serverUrl, "retrieveUserInfo", jsonData, null,
				new app.listeners.OAuthUserInfoHandler(callback, sessionKey, userid, password, rememberMe));
		return;

	}



	/**
	 * An instance method because SessionClearCallback is given this UserAuth; a blank stored
	 * session key short-circuits with code 516 and sends no request.
	 */
	public final void logout(final ResponseCallback callback) {
		String sessionKey = ConfigStore.getSessionKey();

		if(AppHelpers.isBlank(sessionKey)){
			callback.onResponseReceived(new ServiceResponse(516, "Session not found"));
			return;
		}

		JSONObject json;

		try {
			// false is passed here, whereas pushOtp passes true; a JSONException while building is
			// reported as -103 with its message.
			json = T4Command.buildSessionParams(false);

		}catch (JSONException e) {
			callback.onResponseReceived(new ServiceResponse(-103, e.getLocalizedMessage()));
			return;
		}

		// SessionClearCallback takes this instance, the caller's callback and the value 1, and
		// handles the reply asynchronously.
		T4Command.sendAsync(T4Command.serverUrl, "logout", json, null, new SessionClearCallback(this, callback, 1));

	}



	/**
	 * Sends a pushOTP request for the logged-in user on channel 0.
	 */
	public static void pushOtp(final ResponseCallback responseHandler){
		JSONObject jsonData;

		try {
			jsonData = T4Command.buildSessionParams(true);

			// A fresh UserAuth reads the current logged user from ConfigStore at this moment.
			jsonData.put("userId", new UserAuth().userId);
			jsonData.put("channel", 0);
		} catch (JSONException e) {
			Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
			ServiceResponse response = new ServiceResponse(-103, e.getLocalizedMessage());
			responseHandler.onResponseReceived(response);
			return;
		}

		// Unlike the login calls, this request goes to endpointUrl, and responseHandler is passed
		// directly rather than wrapped.
		T4Command.sendAsync(T4Command.endpointUrl, "pushOTP", jsonData, null, responseHandler);
	}

	//******************************************
	// METHOD: GET SECURE PIN CERTIFICATE FOR A NODE
	//******************************************
	/**
	 * Get the certificate for the specified node. A certificate already stored for the node
	 * is used directly, otherwise it is requested from the server.
	 *
	 * @param certReleaseMode       the certificate release mode
	 * @param responseHandler       The ResponseCallback is invoked as the response is received.
	 * @param node                  the ctxNode
	 * @param userPass              user passphrase
	 * @param serviceOTP            the service OTP code
	 */

	public static void getSecurePinCertificate(final int certReleaseMode,
											   ResponseCallback responseHandler,
											   String node,
											   String uddPass,
											   String userPass,
											   String serviceOTP,
											   String apnsToken
	) {

		String userCert = null;

		// Built up front because both paths, the cached certificate and the server request, finish
		// through this callback.
		CertificateEnrollCallback getCertResp = new CertificateEnrollCallback(certReleaseMode, responseHandler, uddPass, userPass, node, serviceOTP, apnsToken);

		Realm realm = T4ID.getRealm();
		// Looks up a stored certificate whose ctxNode equals node, taking the first match if there
		// are several.
		RealmQuery<RSecurePinCertificate> query = realm.where(RSecurePinCertificate.class);
		query.equalTo("ctxNode", node);
		RSecurePinCertificate rSecurePinCertificate = query.findFirst();
		if (rSecurePinCertificate != null) {
			// The Base64 text is copied out through the Realm proxy before closeRealm, since a
			// managed Realm object cannot be read after its Realm is closed.
			userCert = ((com_syvoto_time4eid_sdk_v2_database_RSecurePinCertificateRealmProxy) rSecurePinCertificate).realmGet$userCertB64();

		}
		T4ID.closeRealm(realm);

		// A non-blank stored certificate skips the server request entirely; a blank or missing one
		// falls through to it.
		if (AppHelpers.isNotBlank(userCert)) {
			// Decoded with NO_WRAP; malformed Base64 makes decode throw IllegalArgumentException,
			// which is not caught here.
			byte[] userCertBytes = Base64.decode(userCert, Base64.NO_WRAP);
			x8_2.e(userCertBytes, serviceOTP, apnsToken, getCertResp);
			return;
		}

		// Server path: the reply goes to SecurePinCertificateResponseHandler, which is built
		// around this handler, and this handler in turn wraps getCertResp with the OTP and token.
		CertificateEnrollInfoHandler userResponseHandler = new CertificateEnrollInfoHandler(getCertResp, serviceOTP, apnsToken);

		try {
			JSONObject params = T4Command.buildSessionParams(false);

			// ctxNode is the only field added to the session parameters; an empty String[] is
			// passed as the fourth sendAsync argument, where the other calls pass null.
			params.put("ctxNode", node);

			T4Command.sendAsync(T4Command.endpointUrl,
					"getSecurePinCertificate",
					params, new String[] {},

					new SecurePinCertificateResponseHandler(userResponseHandler, node, 0));
		} catch (JSONException e) {
			Log.e("T4SecurePinCertificate", e.getMessage(), e);
			// Build failures here report code -43 rather than -103, and go through
			// userResponseHandler with a null second argument instead of straight to
			// responseHandler.
			userResponseHandler.onResult(new ServiceResponse(-43, e.getMessage()), null);
		}


	}

}

/*
 * Hosts a push-authentication wizard whose steps are fragments shown one at a time in
 * form_wizard_fragment. onCreate reads the T4PushAuthentication from the "transactionObj" extra,
 * counts the steps in its JSON parameter array and publishes it in
 * TokenBaseActivity.pendingPushAuth. The fragment currently in the container decides the menu, the
 * title and what the done item triggers. submitAuthentication picks the next move: a PIN step, a
 * token list, a confirm step, or sending the result straight away. Back navigation either steps
 * back inside the wizard or returns to OobActivity with the same transaction.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.u0_2;
import androidx.fragment.app.v0_2;

import app.auth.flow.ResponseCallback;

import app.listeners.ResultDispatcher;
import app.listeners.ResponseCallbacks;
import app.listeners.TokenBaseActivity;

import app.tasks.TaskCallbacks;

import app.ui.AppUtils;

import ui.wizard.PinEntryFragment;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.app.fragments.wizard.ConfirmTokenStep;
import com.syvoto.time4eid.app.fragments.wizard.TokenListStep;
import com.syvoto.time4eid.app.models.SerializableJSONArray;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenConfirm;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenType;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class WizardActivity extends TokenBaseActivity {

	public T4PushAuthentication pushAuthentication;
	public int currentStep;
	public int totalSteps;
	public JSONArray oobResult;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			pushAuthentication = (T4PushAuthentication)getIntent().getSerializableExtra("transactionObj");
			// Example: a parameter of "[{..},{..},{..}]" gives totalSteps 3. With currentStep 1,
			// the fallback title is wizard_title formatted with 1 and 3.
			JSONArray wizardData = new JSONArray(pushAuthentication.getParam());
			totalSteps = wizardData.length();
			currentStep = 1;
			TokenBaseActivity.pendingPushAuth = pushAuthentication;
		} catch (JSONException ex) {
			Log.e(getClass ().getName(), ex.getMessage(), ex);
			// A parameter that is not a JSON array finishes the activity.
			finish();
		}
		setContentView(R.layout.wizard_activity_layout);
	}

	 @Override
	    public final boolean onCreateOptionsMenu(Menu menu)  {
	        super.onCreateOptionsMenu(menu);
	        u0_2 fManager = k();
	        Fragment fragment = (Fragment)fManager.z(R .id.form_wizard_fragment);
	        // Only the PIN and confirm steps get the submit menu; every other step gets the empty
	        // menu.
	        if (fragment != null && (fragment instanceof PinEntryFragment || fragment instanceof ConfirmTokenStep)) {
	            getMenuInflater().inflate(R.menu.submit_menu, menu);
	        } else {
	        	 getMenuInflater().inflate(R.menu.empty_menu, menu);
	        }
	        return true;
	    }

	    @Override
	    public final boolean onOptionsItemSelected(MenuItem item) {

	        String title = Objects.toString(item.getTitle());
	        u0_2 fManager = k();
	        Fragment fragment = (Fragment)fManager.z(R .id.form_wizard_fragment);
	        if (fragment != null) {
	            if (fragment instanceof PinEntryFragment) {
	                PinEntryFragment pinEntryStep = (PinEntryFragment) fragment;
	                // The literal id leads back, and action_done triggers the step's submit. Any
	                // other item falls through to the home check and then to the superclass.
	                int id = item.getItemId();
		            if (id != 16908332) {
	                    if (id == R.id.action_done) {
	                        pinEntryStep.confirmPin();
	                        return true;
	                    }
	                } else {
	                    onBackPressed();
	                    return true;
	                }
	            } else if (fragment instanceof ConfirmTokenStep) {
	                ConfirmTokenStep step = (ConfirmTokenStep) fragment;
	                int id = item.getItemId();
					if (id != 16908332) {
						if (id == R.id.action_done) {
							// Routing matches the PIN step, except that done submits the
							// out-of-band result.
							step.submitOob();
							return true;
						}
					} else {
						onBackPressed();
						return true;
					}
	            }
	        }
	        if (item.getItemId() == android.R.id.home) {
	            onBackPressed();
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	    @Override
	    public final void onResume() {

	        super.onResume();
	        // Refreshing on resume keeps the title in line with whatever fragment the container
	        // now holds.
	        updateTitle();
	    }

	    public final void updateTitle() {

	        Fragment fragment = (Fragment) k().z(R.id.form_wizard_fragment);
	        String title = null;
	        if (fragment != null) {
	            if (fragment instanceof TokenListStep  ) {
		            title = getString(R.string.menu_choose);
	            } else if (fragment instanceof PinEntryFragment) {
		            title = getString(R.string.otp_insert_pin);
	            } else if (fragment instanceof ConfirmTokenStep) {
		            title = getString(R.string.menu_confirm);
	            } else {
		            // The step counter title is shown for any fragment other than the three named
		            // types, and for an empty container.
		            title = getString(R.string.wizard_title, currentStep, totalSteps);
	            }
	        } else {
	            title = getString(R.string.wizard_title, currentStep, totalSteps);
	        }
	        setActionBarTitle(title, true);
	    }

	    @Override
	    public final void onBackPressed() {

		    u0_2 fManager = k();
		    // If L() throws IllegalStateException, the exception is only logged as a warning, and
		    // the token-list check and title update still run.
		    if (fManager .B() > 0) {
		       try {
			       fManager .L();
		       } catch (IllegalStateException ex) {
		    	   Log.w(WizardActivity.class .getName(), ex.getMessage());
		       }
			    Fragment tokenListFragment = (Fragment) fManager  .z(R.id.form_wizard_fragment);
			    // Landing back on the token list clears the token chosen so far, so the next
			    // submit has to select a token again.
			    if (tokenListFragment instanceof TokenListStep) {
				    pushAuthentication.setOtpId(null);
				    pushAuthentication.setOtpProvider(null);
				    pushAuthentication.setUniqueTokenIdentifier(null);
			    }
			    updateTitle();
		    } else {
		    	// Otherwise the wizard hands over to OobActivity, passing the same transaction
		    	// object.
		    	Intent oobIntent = new Intent(this, OobActivity.class);
		    	oobIntent.putExtra("transactionObj", pushAuthentication);
		    	startActivity(oobIntent);
		    	finish();
		    }
	    }

	    public final void submitAuthentication(JSONArray oobResult, String otpConfirmation, String pinConfirmation) {

	    	// Stored so that showPinStep and showConfirmStep can pass it to the next fragment.
	    	this.oobResult = oobResult;
		    pushAuthentication.setWizOtp(otpConfirmation);
		    pushAuthentication.setWizPin(pinConfirmation);
		    if (pushAuthentication .getTokenType() == T4PushAuthTokenType.APP) {
		    	// A token counts as already identified when the unique id is set together with
		    	// either the OTP id or the provider.
		    	if (!TextUtils.isEmpty(pushAuthentication .getUniqueTokenIdentifier()) &&
			        (!TextUtils.isEmpty(pushAuthentication .getOtpId()) || !TextUtils.isEmpty(pushAuthentication .getOtpProvider()))) {
			        T4TokenId tokenId = new T4TokenId(pushAuthentication .getOtpId(), pushAuthentication .getOtpProvider(), pushAuthentication .getUniqueTokenIdentifier());
		    		T4Token token = T4Token.find(tokenId);
					// An authenticated PIN-protected token skips the PIN step.
					if (token .getProtection().isPinProtection() && !token .isAuthenticated()) {
						showPinStep(token);
					} else {
						// Seconds until the next OTP, truncated. A next time 2500 ms ahead gives
						// 2, so the toast shows 2 and nothing is sent. A time 900 ms ahead gives
						// 0, and the request goes ahead.
						long nextOtpAvailableIn = (token .getNextOtpAvailableTime() - System.currentTimeMillis()) / 1000L;
						if (nextOtpAvailableIn > 0) {
							AppUtils.showCustomToastWithoutGravity(this, getString(R.string.next_otp_available, nextOtpAvailableIn));
							return;
						}
						showProgress();
						pushAuthentication .setResult(tokenId, null, true, oobResult, this, new ResponseCallback(this, 14));
					}
		    	} else {
					T4Token token = null;
					List availableTokens = pushAuthentication .getTokensAvailableForSign();
					// selectToken picks from the available tokens using the transaction's
					// selection rule. A null result means the user must choose in TokenListStep.
					token = OobActivity .selectToken(availableTokens, pushAuthentication .getTokenSelect());
					if (token == null) {
						Bundle args = new Bundle();
			            args.putSerializable("transactionObj", pushAuthentication);
			            // The JSONArray is wrapped because Bundle arguments need a Serializable
			            // value.
			            args.putSerializable("oobWizardResult", new SerializableJSONArray(oobResult));
						Fragment fragment = new TokenListStep();
				        fragment.setArguments(args);
				        v0_2 fm = k();
				        androidx.fragment.app.a_2 fmTrans = new androidx.fragment.app.a_2(fm);
				        fmTrans.l(fragment, R.id.form_wizard_fragment);
				        fmTrans.c();
				        fmTrans.e(false);
					} else {
						// Unlike the identified-token branch above, isAuthenticated is not
						// consulted here.
						if (token.getProtection().isPinProtection()) {
							showPinStep(token);
						} else {
							if (pushAuthentication .getSelectConfirm() != T4PushAuthTokenConfirm.NEVER) {
								showConfirmStep(token, false);
							} else {
					    		// With confirmation set to NEVER, the token is recorded on the
					    		// transaction and the result is sent without a confirm step.
					    		pushAuthentication.setOtpId(token .getTokenId().getOtpId());
					    		pushAuthentication.setOtpProvider(token .getTokenId().getOtpProvider());
					    		pushAuthentication.setUniqueTokenIdentifier(token .getTokenId().getUniqueTokenId());
					    		showProgress();
					    		pushAuthentication .setResult(token .getTokenId(), null, true, oobResult, this, new TaskCallbacks(this, 6));
							}
						}
					}
				}
		    } else {
		    	showProgress();
		    	// Non-APP token types send the result with no token id.
		    	pushAuthentication .setResult(null, null, true, oobResult, this, new ResponseCallbacks(this, 5));
		    }
	    }

	    public final void showPinStep(T4Token token) {

		    try {
				Bundle args = new Bundle();
				args.putString("t4TokenId", token .getTokenId().toJson().toString());
				args.putSerializable("transactionObj", pushAuthentication);
				args.putSerializable("oobWizardResult", new SerializableJSONArray(oobResult));
				// The operation type is stored in its int form under "pinOperationType".
				args.putSerializable("pinOperationType", PinOperationType.PUSH_AUTH.toInt());
				Fragment fragment = new PinEntryFragment();
				fragment.setArguments(args);
				v0_2 fm = k();
				androidx.fragment.app.a_2 fmTrans = new androidx.fragment.app.a_2(fm);
				fmTrans.l(fragment, R.id.form_wizard_fragment);
				fmTrans.c();
				fmTrans.e(false);
			} catch (JSONException ex) {
				// If the token id cannot be serialized, the error is logged and no PIN step is
				// shown.
				Log.e(getClass ().getName(), ex.getMessage(), ex);
			}
	    }

	    public final void showConfirmStep(final T4Token token, boolean showShowOptionOK) {

		    // Only a true flag together with NEVER bypasses the confirm screen.
		    // submitAuthentication passes false, so a call from there always shows
		    // ConfirmTokenStep.
		    if (showShowOptionOK && pushAuthentication .getSelectConfirm() == T4PushAuthTokenConfirm.NEVER) {
		        pushAuthentication.setOtpId(token .getTokenId().getOtpId());
		        pushAuthentication.setOtpProvider(token .getTokenId().getOtpProvider());
		        pushAuthentication.setUniqueTokenIdentifier(token .getTokenId().getUniqueTokenId());
	    		showProgress();
	    		// The id is rebuilt from the fields just copied, so it holds the same three values
	    		// as the token's own id.
	    		T4TokenId tokenId = new T4TokenId(pushAuthentication .getOtpId(), pushAuthentication .getOtpProvider(), pushAuthentication .getUniqueTokenIdentifier());
	    		pushAuthentication .setResult(tokenId, null, true, oobResult, this, new ResultDispatcher(this, 9));
		    } else {
			    try {
				    Bundle args = new Bundle();
				    args.putString("t4TokenId", token .getTokenId().toJson().toString());
				    args.putSerializable("transactionObj", pushAuthentication);
				    args.putSerializable("oobWizardResult", new SerializableJSONArray(oobResult));
				    Fragment fragment = new ConfirmTokenStep();
				    fragment.setArguments(args);
				    v0_2 fm = k();
				    androidx.fragment.app.a_2 fmTrans = new androidx.fragment.app.a_2(fm);
				    fmTrans.l(fragment, R.id.form_wizard_fragment);
				    fmTrans.c();
				    fmTrans.e(false);
			    } catch (JSONException ex) {
				    Log.e(getClass().getName(), ex.getMessage(), ex);
			    }
		    }
	    }
}

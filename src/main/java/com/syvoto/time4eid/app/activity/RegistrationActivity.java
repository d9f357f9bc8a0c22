/*
 * Shows the account-creation screen. onCreate inflates the layout, keeps the input fields and the
 * three layout panels in public fields, and attaches two listeners to the create and resend
 * buttons; each listener is given this activity at construction. Back, up and the action-bar home
 * item all go through onBackPressed, which opens the login screen and finishes this one.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.listeners.TokenBaseActivity;
import app.listeners.RegistrationClickListener;

public class RegistrationActivity extends TokenBaseActivity {

	public EditText usernameField;
	public EditText passwordField;
	
	public LinearLayout registrationLayout;
	public LinearLayout progressLayout;
	public LinearLayout confirmLayout;
	
	public UserAuth registrationTask;
	
	/**
	 * Both listeners are built once per activity with this activity and a mode number: 0 is
	 * attached to the create button and 1 to the resend button.
	 */
	public final RegistrationClickListener createClickListener = new RegistrationClickListener(this, 0);
	public final RegistrationClickListener resendClickListener = new RegistrationClickListener(this, 1);

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, the login screen is started explicitly and this
        // activity is finished, so leaving registration by back ends on login.
        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarTitle(getString(R.string.registration_create), true);
		
		setContentView(R.layout.registration_layout);

		usernameField = (EditText) findViewById(R.id.loginUsername);
		passwordField = (EditText) findViewById(R.id.loginPassword);
		TextView password_chk = (TextView) findViewById(R.id.password_check);
		
		Button createButton = (Button) findViewById(R.id.registrationButton);
		Button resendButton = (Button) findViewById(R.id.resendButton);
		
		registrationLayout = (LinearLayout) findViewById(R.id.registrationLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);

		String pass_check = getString(R.string.login_password_check);
		password_chk.setText(pass_check);
		
		// findViewById returns null when the layout has no such view; without either button the
		// activity finishes instead of showing a screen with no action.
		if (createButton != null) {
			createButton.setOnClickListener(createClickListener);
		} else {
		    finish();
		}
		
		if (resendButton != null) {
			resendButton.setOnClickListener(resendClickListener);
		} else {
		    finish();
		}
    }

    @Override
    public boolean onNavigateUp() {
        // Up navigation reuses the back path, so it also ends on the login screen; returning true
        // marks the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        final int itemId = item.getItemId();
        switch ( itemId )
        {
            // The home item is handled like back; every other item goes to the base class.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
}

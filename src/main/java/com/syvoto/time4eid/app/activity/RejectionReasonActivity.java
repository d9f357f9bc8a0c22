/*
 * Collects a free-text reason for rejecting a push authentication that arrives as a serialized
 * intent extra. The counter starts at 160/160 over an empty input, a text watcher built with mode
 * 3 follows the input, and a click action built with mode 7 handles the reject button.
 */
package com.syvoto.time4eid.app.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.FieldTextWatcher;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4RejectionReason;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import app.monitor.CredentialClickAction;

import app.listeners.TokenBaseActivity;

public class RejectionReasonActivity extends TokenBaseActivity {
		
	public T4PushAuthentication transaction;
	public EditText reasonInput;
	public TextView  tv_rem_chars;
	public Button rejectButton;


	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later mandatory-reason check reads this object, so the intent must carry it under
        // this key.
        transaction = (T4PushAuthentication) getIntent().getSerializableExtra("transactionObj");
		setContentView(R.layout.rejectionreason_layout);
		getIntent();

		tv_rem_chars=(TextView) findViewById(R.id.remainingChars);
		tv_rem_chars.setText("160/160");

		reasonInput =(EditText) findViewById(R.id.rejectionReason);

		// start with an empty reason
		reasonInput.setText("");
		rejectButton = (Button) findViewById(R.id.btnReject);
		// A mandatory reason starts the reject button disabled and grey, because the input begins
		// empty; other reason codes leave it enabled.
		if(transaction.getRejectionReasonCode() == T4RejectionReason.MANDATORY) {
			rejectButton.setEnabled(false);
			rejectButton.setBackgroundColor(getResources().getColor(R.color.light_grey));

		}

		reasonInput.addTextChangedListener(new  FieldTextWatcher(this, 3));

		rejectButton.setOnClickListener(new CredentialClickAction(this, 7));


	}

}

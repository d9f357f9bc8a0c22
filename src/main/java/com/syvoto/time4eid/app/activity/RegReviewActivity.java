/*
 * A registration review screen. onCreate shows the "registrationXLST" extra in a WebView with
 * JavaScript, file access and content access turned off. It converts the "authMode" extra into a
 * credential protection value and attaches two listeners, told apart by indexes 0 and 1, to the
 * Deny and Accept buttons. Back goes to MainActivity and finishes this screen.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;

import app.listeners.ActivityWebViewClient;
import app.listeners.RegReviewClickListener;
import app.listeners.TokenBaseActivity;

public class RegReviewActivity extends TokenBaseActivity {

	public static final int DEFAULT_MODE = 0;

	public WebView descriptionWebView;
	public long requestId;
	public String registrationXslt;
	public T4CredentialProtection credentialProtection;
	
	/**
	 * Both listeners are created once per instance when its fields are initialised, and attached
	 * to the buttons in onCreate.
	 */
	public final RegReviewClickListener denyListener = new RegReviewClickListener(this, 0);
	public final RegReviewClickListener acceptListener = new RegReviewClickListener(this, 1);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registrationXslt = getIntent().getStringExtra("registrationXLST");
		// When the "authMode" extra is absent, 0 is passed to fromInt.
		credentialProtection = T4CredentialProtection.fromInt(getIntent().getIntExtra("authMode", 0));
		setContentView(R.layout.reg_review_layout);
		
		descriptionWebView = (WebView) findViewById(R.id.requestDescriptionWebView);
		Button btnDeny = (Button)findViewById(R.id.btnDeny);
		Button btnAccept = (Button)findViewById(R.id.btnAccept);
		btnDeny.setOnClickListener(this.denyListener);
		btnAccept.setOnClickListener(this.acceptListener);
		
		// on creation, the description should always be shown
		descriptionWebView.setVisibility(View.VISIBLE);
		// The content is loaded as application/xml in UTF-8, with no base URL and no history URL.
		descriptionWebView.loadDataWithBaseURL(null, registrationXslt, "application/xml", "UTF-8", null);
		descriptionWebView.getSettings().setJavaScriptEnabled(false);
		descriptionWebView.getSettings().setAllowFileAccess(false);
		descriptionWebView.getSettings().setAllowContentAccess(false);
		descriptionWebView.setWebViewClient(new ActivityWebViewClient(this, 1));
	}

    @Override
    public final void onResume() {
    	super.onResume();
    }
	
 	@Override
    public final void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
		// Back opens MainActivity and finishes this screen instead of returning to the previous
		// one.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
    }
	
}

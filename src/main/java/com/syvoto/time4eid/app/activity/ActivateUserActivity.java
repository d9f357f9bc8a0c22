/*
 * Activation screen where an enrolled user sets a password. Each resume rebuilds the layout, loads
 * the current EnrollInfo and shows its username. If there is no enrollment data or no username, it
 * disables the activate button and shows an invalid-enrollment message instead. The static
 * validateAndActivate checks connectivity and then the two password fields in a fixed order,
 * showing a toast for the first rule that fails. Only when all rules pass does it show progress
 * and call UserAuth.activate with the enrollment username, token and typed password. Back always
 * leads to LoginActivity.
 */
package com.syvoto.time4eid.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import app.listeners.EditorDoneListener;

import app.ui.AppUtils;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.monitor.CredentialClickAction;

import java.util.regex.Pattern;

import app.common.CaptureRequestBuilder;

import app.network.T4Command;

import app.listeners.TokenBaseActivity;

public class ActivateUserActivity extends TokenBaseActivity {

    /**
     * Reloaded in every onResume from EnrollInfo.getCurrent(); it can be null or have a null
     * username.
     */
    public EnrollInfo activationData;

    /**
     * Created once per activity, then reattached to the views that each onResume recreates.
     */
    public final CredentialClickAction activateClickListener = new CredentialClickAction(this, 4);

    public EditText passwordField;
    public EditText confirmPasswordField;

    public final EditorDoneListener editorActionListener = new EditorDoneListener(this, 1);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and any content view, because the platform rejects
        // window features requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the window gains focus, even if a password field
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // The layout is set on every resume, not once in onCreate. The views are therefore new
        // each time, and text typed before a pause is not kept.
        setContentView(R.layout.activate_user_layout);
        LinearLayout secondLayout = findViewById(R.id.loginBackground);
        TextView activationMessage = findViewById(R.id.activateUserMessage);

        TextView activateButton = findViewById(R.id.loginButton);

        this.passwordField = findViewById(R.id.loginPassword);
        this.confirmPasswordField = findViewById(R.id.loginConfirmPassword);

        TextView passwordCheck = findViewById(R.id.password_check);
        // Masking screenLayout yields the size class; LARGE and XLARGE both satisfy the
        // comparison. On such screens the background is fixed at 300 dp, which is 600 px at
        // density 2.0.
        boolean isLargeForLandscape = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLargeForLandscape) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            secondLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, metrics);
        }

        activationData = EnrollInfo.getCurrent();
        // The button is disabled rather than the screen closed, so the user can still read the
        // message and go back.
        if (activationData == null || activationData.username == null) {
            activateButton.setEnabled(false);
            activationMessage.setText(getString(R.string.enrollment_invalid_info));
        } else {
            activationMessage.setText(getString(R.string.message_activation, activationData.username));
        }

        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        activateButton.setTypeface(fontBold);

        passwordField.setTypeface(AppHelpers.boldFont(this));
        confirmPasswordField.setTypeface(AppHelpers.boldFont(this));

        passwordField.setOnEditorActionListener(editorActionListener);
        confirmPasswordField.setOnEditorActionListener(editorActionListener);
        activateButton.setOnClickListener(activateClickListener);
    }

    @Override
    public void onBackPressed() {
        // Replaces this screen with the login screen instead of returning to whatever started it.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static and taking the activity, so listeners holding the activity can call it. Nothing is
     * sent unless every check passes.
     */
    public static void validateAndActivate(ActivateUserActivity activity) {
        boolean validAndActivate = false;
        // Connectivity is checked first, so no password rule is evaluated while offline.
        if (!T4Command.isNetworkConnected()) {
            AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.not_connected));
        } else {
            String password = activity.passwordField.getText().toString();
            String confirm = activity.confirmPasswordField.getText().toString();
            CharSequence errorMessage;
            if (password.length() == 0) {
                errorMessage = activity.getString(R.string.error_login_empty_password);
                AppUtils.showCustomToastWithoutGravity(activity, errorMessage);
            } else if (!Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[^a-zA-Z0-9])(?=.{8,})").matcher(password).lookingAt()) {
                errorMessage = activity.getString(R.string.login_password_check);
                AppUtils.showCustomToastWithoutGravity(activity, errorMessage);
            } else if (confirm.length() == 0) {
                errorMessage = activity.getString(R.string.error_login_empty_password);
                AppUtils.showCustomToastWithoutGravity(activity, errorMessage);
            } else if (!confirm.equals(password)) {
                errorMessage = activity.getString(R.string.error_passwords_different);
                AppUtils.showCustomToastWithoutGravity(activity, errorMessage);
            } else {
                validAndActivate = true;
            }

            if (validAndActivate) {
                // Progress is shown before the asynchronous activation, and the
                // CaptureRequestBuilder built with the activity receives the outcome.
                activity.showProgress();
                EnrollInfo enrollInfo = activity.activationData;
                String username = enrollInfo.username;
                String token = enrollInfo.token;
                UserAuth.activate(new CaptureRequestBuilder(activity, 24), username, password, token, true);
            }
        }
    }
}

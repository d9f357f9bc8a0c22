/*
 * Screen where the user types a numeric verification code sent by SMS or email. The intent's
 * otpMode selects the icon and the instruction text. A static instance points to the live screen
 * between onCreate and onDestroy. A static pendingCode, when set, is filled in and submitted on
 * every resume. Both the Done menu item and the editor and button listeners lead to submitCode.
 * submitCode checks the field is non-empty, then shows progress and requests the pending token
 * list.
 */
package com.syvoto.time4eid.app.activity;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.EditorDoneListener;

import app.ui.AppUtils;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.listeners.DeviceInsertCodeClickListener;
import app.listeners.TokenBaseActivity;

import app.auth.flow.ResponseCallback;

public class DeviceInsertCodeActivity extends TokenBaseActivity {

    /**
     * Lets static code reach the open screen; it is null before onCreate finishes and after
     * onDestroy.
     */
    public static DeviceInsertCodeActivity instance = null;
    /**
     * Read on each resume; while it is non-null, every resume refills the field and submits again.
     */
    public static String pendingCode = null;
    public T4OtpDeliveryMode deliveryMode;
    public ImageView modeIcon;
    public TextView descriptionText;
    public TextView errorLabel;
    public EditText codeField;
    public TextView resendButton;
    public Button confirmButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no otpMode, email delivery is assumed.
        int nintentExtra = this.getIntent().getIntExtra("otpMode", T4OtpDeliveryMode.Email.toInt());
        this.deliveryMode = T4OtpDeliveryMode.fromInt(nintentExtra);
        setContentView(R.layout.device_insertcode_layout);
        this.modeIcon = this.findViewById(R.id.otpModeIcon);
        this.descriptionText = this.findViewById(R.id.codeDescription);
        this.errorLabel = this.findViewById(R.id.errorLabel);
        this.codeField = this.findViewById(R.id.verificationCode);
        this.resendButton = this.findViewById(R.id.resendButton);
        this.confirmButton = this.findViewById(R.id.confirmButton);
        Typeface fontNormal = AppHelpers.regularFont(this);
        Typeface fontBold = AppHelpers.boldFont(this);
        this.descriptionText.setTypeface(fontNormal);
        this.errorLabel.setTypeface(fontBold);
        this.errorLabel.setVisibility(View.GONE);
        // Restricts the keyboard to digits.
        this.codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.resendButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        TypedArray drawings = this.getResources().obtainTypedArray(R.array.otpModeDrawings);
        // The mode's integer is used as an index into otpModeDrawings, so the array order must
        // follow the enum's integer values.
        Drawable modeDrawable = this.getDrawable(drawings.getResourceId(this.deliveryMode.toInt(), T4OtpDeliveryMode.SMS.toInt()));
        this.modeIcon.setImageDrawable(modeDrawable);
        drawings.recycle();
        // SMS gets the first instruction text; every other mode gets the second.
        if (this.deliveryMode == T4OtpDeliveryMode.SMS) {
            this.descriptionText.setText(this.getString(R.string.new_service_security_pin_instruction_1));
        } else {
            this.descriptionText.setText(this.getString(R.string.new_service_security_pin_instruction_2));
        }

        this.codeField.setOnEditorActionListener(new EditorDoneListener(this, 2));
        this.resendButton.setOnClickListener(new DeviceInsertCodeClickListener(this, 0));
        this.confirmButton.setOnClickListener(new DeviceInsertCodeClickListener(this, 1));
        // Published only after all views and listeners are set up.
        instance = this;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.submit_menu, menu);
        this.setActionBarTitle(this.getString(R.string.title_code_page), true);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        // Cleared before the superclass teardown so no static caller sees a destroyed screen.
        instance = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.action_done:
                this.submitCode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onResume() {
        super.onResume();
        // Allows a code that arrived while the screen was paused to be entered and submitted
        // without user input.
        if (pendingCode != null) {
            this.codeField.setText(pendingCode);
            this.submitCode();
        }
    }

    /**
     * Rejects an empty field with a toast. Otherwise it hides the keyboard if the field has focus
     * and requests the pending tokens, with the response going to a ResponseCallback built with
     * this activity.
     */
    public void submitCode() {
        boolean refreshCodeAndList = false;
        if (this.codeField.getText().length() == 0) {
            CharSequence message = this.getString(R.string.new_service_insert_token_pin);
            AppUtils.showCustomToast(this, message);
        } else {
            if (this.codeField.hasFocus()) {
                AppUtils.hideSoftKeyboard(this, this.codeField);
            }
            refreshCodeAndList = true;
        }
        if (refreshCodeAndList) {
            this.showProgress();
            // Progress is shown before the asynchronous request starts.
            T4Token.getPendingTokenList(new ResponseCallback(this, 2));
        }
    }
}

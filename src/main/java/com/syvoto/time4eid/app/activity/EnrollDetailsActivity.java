/*
 * Confirmation screen of an enrollment. It reads the current EnrollInfo, finds the token whose id
 * is stored in its description, and shows the service details and an editable label. Submitting
 * marks the enrollment enabled, saves it, then picks the next step. Without a secret the step
 * depends on the token: in-app bearer (refused), push OTP, the PIN entry screen, or a direct seed
 * fetch. With a secret, either the label is set or a Google Authenticator enrollment is completed.
 * Back deletes all EnrollInfo records, and onResume reloads the state so changes made on later
 * screens are seen here.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.TokenBaseActivity;

import clicks.ConfirmClickListener;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import app.tasks.TaskCallbacks;

import otp.PushOtpCallback;

import app.auth.flow.ResponseCallback;

import app.ui.AppUtils;

public class EnrollDetailsActivity extends TokenBaseActivity {

    private static final String TAG = "com.syvoto.time4eid.app.activity.EnrollDetailsActivity";

    public final static int defaultResultCode = 0;

    public T4Token t4Token;

    public EditText labelField;

    /**
     * Persisted enrollment record. Its description holds the token id, and its secret and address
     * steer the branches in submitEnrollment.
     */
    public EnrollInfo enrollmentState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        enrollmentState = EnrollInfo.getCurrent();
        // If there is no current enrollment or it has no description, t4Token stays null and the
        // screen shows an error toast and finishes below.
        if(enrollmentState != null) {
            if (enrollmentState.description != null) {
                t4Token = T4Token.find(new T4TokenId(enrollmentState.description));
            }
        }

        setContentView(R.layout.enroll_details_layout);
        View header = findViewById(R.id.serviceHeader);

        TextView description = (TextView) findViewById(R.id.serviceDescription);
        labelField = (EditText) findViewById(R.id.serviceLabel);
        TextView serviceLabel = (TextView) findViewById(R.id.serviceName);
        TextView serviceSite = (TextView) findViewById(R.id.serviceSite);
        ImageView serviceLogo = (ImageView) findViewById(R.id.serviceIcon);
        Button confirmButton = (Button) findViewById(R.id.confirmButton);
        String serviceUrl = "";

        serviceLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_service_logo));

        // finish() does not end onCreate, so the else branch is what keeps the null token from
        // being used.
        if (t4Token == null) {

            AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, null));
            finish();
        }
        else {

            if (t4Token.getService() != null) {

                serviceUrl = AppUtils.stripHttpPrefix( t4Token.getService().companyUrl);

                if(t4Token.getService().icon != null) {
                    serviceLogo.setImageBitmap(t4Token.getService().icon.getBitmap());
                }


                if (!TextUtils.isEmpty(t4Token.getService().description)) {
                    description.setText(t4Token.getService().description);
                }

                try {

                    // An empty bgColor falls to the theme color here, and so does a color that
                    // fails to parse in the catch.
                    if (!TextUtils.isEmpty(t4Token.getService().bgColor)) {
                        header.setBackgroundColor(Color.parseColor(t4Token.getService().bgColor));
                    }
                    else {
                        header.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + ": " + ((t4Token.getService() != null && !TextUtils.isEmpty(t4Token.getService().bgColor)) ? t4Token.getService().bgColor : " null"), e);

                    header.setBackgroundColor(getResources().getColor(R.color.theme_color));
                }

            }


            labelField.setText(t4Token.getLabel());

            serviceLabel.setTypeface(AppHelpers.mediumFont(this));

            T4Service service = t4Token.getService();
            if(service != null) {
                serviceLabel.setText(service.serviceLabel);
            }

            serviceSite.setTypeface(AppHelpers.boldFont(this));
            serviceSite.setText(serviceUrl);
            // The site is shown as plain text and cannot be tapped on this screen.
            serviceSite.setClickable(false);

            confirmButton.setOnClickListener(new ConfirmClickListener(this, 3));

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.submit_menu, menu);

        setActionBarTitle(getString(R.string.new_service_title), true);

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_done:
                submitEnrollment();
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public final void submitEnrollment(){

        boolean valid = true;

        // Only an empty field is rejected. A label made only of spaces passes.
        if (labelField.getText().length() == 0) {
            AppUtils.showCustomToast(EnrollDetailsActivity.this, getString(R.string.new_service_insert_user_account));

            valid = false;
        }

        if (valid) {
            if (!labelField.hasFocus()) {
                AppUtils.hideSoftKeyboard(this, labelField);
            }

            //a changed label of a TIME4MIND service is stored as app data
            if (!labelField.getText().toString().equals(t4Token.getLabel())) {
                // Only TIME4MIND tokens keep a changed label as app data here. Other providers
                // apply a changed label only in the secret branch below, through setLabel.
                if ( t4Token.getProviderType() == T4TokenProviderType.T4_PROVIDER_TIME4MIND ) {
                    t4Token.setAppData("newLabel", labelField.getText().toString());
                }
            }



            showProgress();

            //Save enrollment state
            enrollmentState.enabled = true;
            // The state is saved as enabled before any branch runs, so it is persisted even on the
            // unsupported path that finishes right away.
            enrollmentState.save();

            // The branch order decides the step. An APP bearer is refused first. A bearer other
            // than NONE with no address yet triggers a push OTP. A PIN-protected service opens
            // EnrollInsertPinActivity. Everything else fetches the seed with the stored address.
            // For example, a non-APP bearer whose address is already set skips the push and goes
            // to PIN entry or the seed fetch.
            if (enrollmentState.secret == null) {
                if(t4Token.getTokenBearer() == T4TokenBearer.APP) {

                    //Not supported at the moment.

                    dismissProgress();
                    // dismissProgress runs first because showProgress was called just before this
                    // branch.
                    AppUtils.showCustomToast(this, "in-APP Service Token is not supported at the moment");
                    finish();
                }
                else if( t4Token.getTokenBearer() != T4TokenBearer.NONE && enrollmentState.address == null ) {
                    t4Token.pushOtp(null, new PushOtpCallback(this, 26));
                }
                else if (t4Token.getService() != null && t4Token.getService().protectionType.isPinProtection()) {
                    startActivity(new Intent(this, EnrollInsertPinActivity.class));
                }
                else {
                    fetchSeed(t4Token, enrollmentState.address, null, false, true);
                }
            } else {
                // With a secret, a changed label is sent first through TaskCallbacks, and
                // completeGoogleAuthenticator is called here only when the label is unchanged.
                // That completion always uses T4_PROTECTION_NONE.
                String newLabel = labelField.getText().toString();
                if(!newLabel.equals(t4Token.getLabel())) {
                    //Set label
                    t4Token.setLabel(newLabel, new TaskCallbacks(this, 0));
                }
                else {
                    //Complete enroll
                    t4Token.completeGoogleAuthenticator(enrollmentState.secret, null, T4ProtectionType.T4_PROTECTION_NONE, false, new ResponseCallback(this, 4));
                }
            }


        }
    }


    @Override
    public final void onBackPressed() {

        // Leaving this screen discards every pending enrollment record, not just the current one.
        EnrollInfo.deleteAll();

        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();


        // If no current record is found, t4Token is not cleared and keeps the token found earlier.
        enrollmentState = EnrollInfo.getCurrent();
        if(enrollmentState != null) {
            if (enrollmentState.description != null) {
                t4Token = T4Token.find(new T4TokenId(enrollmentState.description));
            }
        }
    }


}

/*
 * Shows and edits one stored token, found from the JSON in the "t4TokenId" extra. onResume
 * rebuilds the whole screen each time: service header, site link, protection icon and the editable
 * label. The options menu has two modes, chosen by whether a PinEntryFragment sits in
 * fragmentContainer. In PIN mode only the submit menu shows and action_done confirms the PIN.
 * Otherwise the edit menu (a Google variant for Google tokens) offers label update, resync,
 * protection change and delete. Leaving PIN mode invalidates the menu so onCreateOptionsMenu picks
 * the right mode again.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.ScreenClickListener;
import app.listeners.FieldTextWatcher;
import androidx.fragment.app.Fragment;

import app.listeners.TokenBaseActivity;

import com.google.android.gms.internal.auth.j_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import ui.wizard.PinEntryFragment;

import java.util.HashMap;
import java.util.Objects;

import listeners.ProtectionClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.flow.ResponseCallback;

import app.request.TaskRunner;

import app.ui.AppUtils;

/*
** Activity used to perform all token management operation
* (such as delete service, change protection type, update service label)
*/
public class EditActivity extends TokenBaseActivity {

    /**
     * Log tag for the errors caught in this activity.
     */
    private static final String TAG = "com.syvoto.time4eid.app.activity.EditActivity";

    public final static int defaultResultCode = 0;
    public T4Token token;
    public MenuItem updateMenuItem;
    /**
     * Reset to "" on every resume and set to the token's label only when that label is non-empty,
     * so a null label is recorded as "".
     */
    public String originalLabel;

    public EditText labelField;
    public RelativeLayout protectionLayout;

    @Override
    public final void onResume() {
        // Because the lookup and layout run on every resume, changes made to the stored token
        // while another screen was in front are shown on return.
        super.onResume();

        try {
            JSONObject jsonTokenId = new JSONObject(getIntent().getStringExtra("t4TokenId"));
            token = T4Token.find(T4TokenId.fromJson(jsonTokenId));

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, null));
            finish();
        }

        // setContentView replaces the previous view tree, so labelField and protectionLayout
        // always point at the views of the current layout.
        setContentView(R.layout.edit_layout);
        setActionBarTitle(getString(R.string.about_page_title), true);

        View header = findViewById(R.id.serviceHeader);

        TextView description = (TextView) findViewById(R.id.serviceDescription);
        labelField = (EditText) findViewById(R.id.serviceLabel);
        TextView serviceLabel = (TextView) findViewById(R.id.serviceName);
        TextView serviceSite = (TextView) findViewById(R.id.serviceSite);
        TextView protectionType = (TextView) findViewById(R.id.protectionType);
        ImageView serviceLogo = (ImageView) findViewById(R.id.serviceIcon);
        ImageView protectionIcon = (ImageView) findViewById(R.id.protectionIcon);
        protectionLayout = (RelativeLayout) findViewById(R.id.protection_layout);
        // Stays "" when the token has no service, which leaves the site text empty.
        String serviceUrl = "";

        originalLabel = "";

        // These defaults are set first and are overridden below only by values the service
        // actually supplies.
        serviceLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_service_logo));

        serviceLabel.setTypeface(AppHelpers.mediumFont(this));
        serviceLabel.setText(getString(R.string.unknown_service));

        description.setText(getString(R.string.new_service_description_missing));

        header.setBackgroundColor(getResources().getColor(R.color.theme_color));

        if (token.getService() != null) {

            serviceUrl = AppUtils.stripHttpPrefix(token.getService().companyUrl);

            if (token.getService().icon != null) {
                serviceLogo.setImageBitmap(token.getService().icon.getBitmap());
            }

            if (!TextUtils.isEmpty(token.getService().description)) {
                description.setText(token.getService().description);
            }

            // Color.parseColor throws on strings it cannot read, such as "#12". The catch logs the
            // value and falls back to the theme color.
            try {

                if (!TextUtils.isEmpty(token.getService().bgColor)) {
                    header.setBackgroundColor(Color.parseColor(token.getService().bgColor));
                }

            } catch (Exception e) {

                Log.e(TAG, e.getMessage() + ": " + (token.getService() != null && AppUtils.isNotEmpty(token.getService().bgColor) ? token.getService().bgColor : " null"), e);

                header.setBackgroundColor(getResources().getColor(R.color.theme_color));
            }


            if (!TextUtils.isEmpty(token.getService().companyUrl)) {

                String url = token.getService().companyUrl;

                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {

                    serviceSite.setClickable(true);

                    serviceSite.setOnClickListener(new ScreenClickListener(this, 2, url));
                }
            }

            serviceLabel.setText(token.getService().serviceLabel);
        }

        // Numeric and alphanumeric protection share the numeric-lock icon. Any other protection
        // value keeps the icon and text from the layout.
        if (token.getProtection() == T4ProtectionType.T4_PROTECTION_NONE) {
            protectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.credential_notprotected));
            protectionType.setText(getString(R.string.protection_sub_no_protection));
        } else if (token.getProtection() == T4ProtectionType.T4_PROTECTION_NUMERIC ||
                token.getProtection() == T4ProtectionType.T4_PROTECTION_ALPHANUMERIC) {
            protectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_credential_locked_number));
            protectionType.setText(getString(R.string.protection_sub_pin));
        } else if (token.getProtection() == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
            protectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_credential_locked_fingerprint));
            protectionType.setText(getString(R.string.protection_sub_fingerprint));
        }

        if (!TextUtils.isEmpty(token.getLabel())) {
            originalLabel = token.getLabel();
        }
        labelField.setText(token.getLabel());
        serviceSite.setTypeface(AppHelpers.boldFont(this));
        serviceSite.setText(serviceUrl);

        // The watcher and click listener are added after the field is filled, so the initial
        // setText does not trigger the watcher.
        labelField.addTextChangedListener(new FieldTextWatcher(this, 2));

        protectionLayout.setOnClickListener(new ProtectionClickListener(this, 5));
    }

    @Override
    public final void onBackPressed() {
        Fragment pinFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        if (pinFragment != null && pinFragment instanceof PinEntryFragment) {

            // After back is handled, the menu is rebuilt so it again matches whether the PIN
            // fragment is showing.
            super.onBackPressed();

            supportInvalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        Fragment pinFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        if (pinFragment != null && pinFragment instanceof PinEntryFragment) {

            // In PIN mode updateMenuItem is not reassigned and keeps any item from an earlier
            // edit-mode menu.
            getMenuInflater().inflate(R.menu.submit_menu, menu);
        }
        else {
            if (token != null && token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE) {
                getMenuInflater().inflate(R.menu.edit_google_menu, menu);
            }
            else {
                getMenuInflater().inflate(R.menu.edit_menu, menu);
            }

            updateMenuItem = menu.findItem(R.id.edit_update);

            setActionBarTitle(getString(R.string.menu_edit), true);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        Objects.toString(item.getTitle());

        Fragment pinFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        if(pinFragment != null && pinFragment instanceof PinEntryFragment) {
            PinEntryFragment f = (PinEntryFragment) pinFragment;

            switch (item.getItemId()) {

                case android.R.id.home:
                    onBackPressed();
                    break;

                case R.id.action_done:
                    f.confirmPin();
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        else {

            switch (item.getItemId()) {

                case android.R.id.home:
                    onBackPressed();
                    break;

                case R.id.edit_update:
                    // Only the length is checked, so a label made only of spaces is accepted.
                    if (labelField.getText().length() == 0) {
                        AppUtils.showCustomToast(EditActivity.this, getString(R.string.new_service_insert_user_account));
                        break;
                    }

                    // The progress indicator is shown before the asynchronous setLabel. Its result
                    // arrives through the ResponseCallback.
                    showProgress();
                    token.setLabel(labelField.getText().toString(), new ResponseCallback(this, 3));

                    break;

                case R.id.edit_resync:
                    AppUtils.synchronizeToken(EditActivity.this, token, null);
                    break;

                case R.id.edit_goToProtectionPage:
                    // Starting with a null PIN means a PIN-protected token first goes through PIN
                    // entry inside changeProtection.
                    changeProtection(null);
                    break;

                case R.id.edit_delete:
                    new TaskRunner(this, token).showDeleteServiceDialog();
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    /**
     * Unprotected tokens open ProtectionActivity. For protected tokens, a PIN-type protection with
     * an empty PIN shows the PIN fragment and returns. Otherwise any shown fragment is dismissed
     * and verifyProtection runs with the given pin. For example, a numeric-protected token called
     * with null shows the fragment, and the same token called with "1234" goes to verification.
     */
    public final void changeProtection(String pin) {

        if (token.getProtection() == T4ProtectionType.T4_PROTECTION_NONE) {

            try {
                Intent intent = new Intent(this, ProtectionActivity.class);

                // The token id is sent as a JSON string, the same "t4TokenId" format that onResume
                // reads back.
                intent.putExtra("t4TokenId", token.getTokenId().toJson().toString());

                startActivity(intent);

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                AppUtils.showCustomToast(this, ErrorMessageHelper.getErrorMessage(-102, this, e.getMessage()));
            }
        }
        else {

            if (TextUtils.isEmpty(pin) && token.getProtection().isPinProtection()) {
                HashMap<String, Object> payload = new HashMap<String, Object>();
                // The operation type is stored as an int so the PIN fragment knows the PIN is for
                // a protection change.
                payload.put("pinOperationType", PinOperationType.CHANGE_PROTECTION.toInt());

                showPinFragment(token,payload);
                return;
            }

            // If a fragment is still showing, it is dismissed through back and the menu is rebuilt
            // before verification starts.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
                onBackPressed();

                supportInvalidateOptionsMenu();
            }

            token.verifyProtection(pin, true, 0, this, new j_2(this, 27, pin));
        }
    }
}

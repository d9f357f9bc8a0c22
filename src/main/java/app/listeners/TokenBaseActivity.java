/*
 * Shared base for the token screens. It keeps one blocking progress dialog, records the resumed
 * instance in a static field, copies its own intent extras into every activity it starts, and
 * drives enrollment and OTP display. Enrollment state comes from the persisted EnrollInfo, and
 * processEnrollment and continueEnrollment pick the next step from the token's status: fetching
 * pending tokens, activating, fetching a seed, asking for a PIN or showing the OTP. showOtp reuses
 * a recently verified PIN, opens PinEntryFragment, or verifies directly, with CertificateSyncTask
 * receiving the result.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j4_2;
import androidx.fragment.app.Fragment;

import app.monitor.DecorHolder;
import monitor.MonitoredActivity;
import app.network.T4Command;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.app.enums.PinRememberMeEnum;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.AuthParams;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.HalfKeyResponseHandler;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import sync.CertificateSyncTask;
import ui.wizard.PinEntryFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenBaseActivity extends MonitoredActivity {
    /**
     * Points to the last resumed instance; onPause sets it to null, so it stays null from a pause
     * until the next resume.
     */
    public static TokenBaseActivity currentInstance;
    /**
     * Set when processEnrollment cannot create a progress dialog. The next onResume of any
     * subclass clears it and shows progress there.
     */
    public static boolean progressPending;
    public static T4PushAuthentication pendingPushAuth;
    /**
     * At most one dialog exists at a time: both show methods return early while this is non-null,
     * and dismissProgress always resets it.
     */
    public ProgressDialog progressDialog;
    /**
     * When true, Back goes to MainActivity. It is read from the "fromRegSchema" extra in onCreate
     * and again in onResume.
     */
    public Boolean fromRegSchema = Boolean.FALSE;
    public boolean progressAllowed = true;

    /**
     * Saves a new EnrollInfo built from the token and opens EnrollDetailsActivity. deviceId
     * "enroll" lets continueEnrollment delete this record once the token is active, and
     * description holds the unique token id that later lookups match.
     */
    public static void startEnrollDetails(TokenBaseActivity tokenBaseActivity, T4Token t4Token) {
        EnrollInfo enrollInfo = new EnrollInfo();
        enrollInfo.deviceId = "enroll";
        enrollInfo.username = t4Token.getUsername();
        enrollInfo.description = t4Token.getTokenId().getUniqueTokenId();
        enrollInfo.save();
        tokenBaseActivity.startActivity(new Intent(tokenBaseActivity, EnrollDetailsActivity.class));
    }

    /**
     * Sends the enrollment result, with str as an optional PIN. A non-null region is used as a
     * push transaction id and answered through the matching T4PushAuthentication. Otherwise the
     * certificate is enrolled using label as registration id, serialNumber as security code and a
     * fresh verified OTP. That goes through getSecurePinCertificate when a PIN is given, or
     * through an "enrollCertificate" request otherwise, with ActivityResultHandler kind 0 used on
     * every branch of that path.
     */
    public static void submitEnrollment(TokenBaseActivity tokenBaseActivity, T4Token t4Token, String str) {
        EnrollInfo enrollInfo = EnrollInfo.getCurrent();
        if (enrollInfo == null) {
            tokenBaseActivity.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(tokenBaseActivity,
                    com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper.getErrorMessage(-102, tokenBaseActivity,
                    tokenBaseActivity.getString(R.string.enrollment_invalid_info)));
            return;
        }
        String transactionId = enrollInfo.region;
        if (transactionId != null) {
            T4PushAuthentication findByTransactionId = T4PushAuthentication.findByTransactionId(transactionId);
            if (findByTransactionId != null) {
                JSONArray jSONArray = new JSONArray();
                if (str != null) {
                    // The "@pin" entry goes with the PIN set on the push authentication; without a
                    // PIN the array is sent empty.
                    jSONArray.put("@pin");
                    findByTransactionId.setWizPin(str);
                }
                findByTransactionId.setResult(t4Token.getTokenId(), null, true, jSONArray, tokenBaseActivity, new EnrollResponseListener(tokenBaseActivity));
                return;
            }
            AppUtils.showCustomToastWithoutGravity(tokenBaseActivity, tokenBaseActivity.getString(R.string.error_push_generic));
            return;
        }
        String registrationId = enrollInfo.label;
        T4TokenId tokenId = t4Token.getTokenId();
        String securityCode = enrollInfo.serialNumber;
        ActivityResultHandler activityResultHandler = new ActivityResultHandler(tokenBaseActivity, 0);
        T4Token find = T4Token.find(tokenId);
        if (find == null) {
            // A missing token gives -4002 and a null OTP gives -34. Both are reported through the
            // same handler as server replies.
            activityResultHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-4002)));
            return;
        }
        T4Otp generateVerifiedOtp = find.generateVerifiedOtp(false);
        if (generateVerifiedOtp == null) {
            activityResultHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-34)));
            return;
        }
        if (str != null) {
            UserAuth.getSecurePinCertificate(2, activityResultHandler, find.getCtxNode(), registrationId, securityCode, generateVerifiedOtp.getRawValue(), str);
            return;
        }
        try {
            JSONObject buildSessionParams = T4Command.buildSessionParams(false);
            buildSessionParams.put("registrationId", registrationId);
            buildSessionParams.put("securityCode", securityCode);
            buildSessionParams.put("otp", generateVerifiedOtp.getRawValue());
            T4Command.sendAsync(T4Command.serverUrl, "enrollCertificate", buildSessionParams, new String[]{"otp"}, activityResultHandler);
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
            // A failure while building the JSON becomes a -103 response, so the handler still
            // receives a reply.
            activityResultHandler.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
        }
    }

    /**
     * Returns true whenever it creates a dialog, and false when one exists or progress is not
     * allowed; processEnrollment uses false to defer progress. The dialog is not cancelable, so
     * Back does not close it.
     */
    public final boolean showProgress() {
        if (this.progressDialog != null || !this.progressAllowed) {
            return false;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);
        // While the activity is finishing, the dialog is stored but not shown, and true is still
        // returned.
        if (!isFinishing()) {
            this.progressDialog.show();
            return true;
        }
        return true;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.fromRegSchema.booleanValue()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.fromRegSchema = Boolean.valueOf(getIntent().getBooleanExtra("fromRegSchema", false));
    }

    @Override
    public void onDestroy() {
        // Cleared before super when it still points here, so the static field does not keep a
        // destroyed activity.
        if (currentInstance == this) {
            currentInstance = null;
        }
        dismissProgress();
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onPause() {
        currentInstance = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.progressAllowed = true;
        currentInstance = this;
        this.fromRegSchema = Boolean.valueOf(getIntent().getBooleanExtra("fromRegSchema", false));
        // A progress request deferred by processEnrollment is shown now; otherwise any leftover
        // dialog is removed.
        if (progressPending) {
            progressPending = false;
            showProgress();
            return;
        }
        dismissProgress();
    }

    public final void popFragment() {
        try {
            androidx.fragment.app.u0_2 fragmentManager = k();
            fragmentManager.u(new androidx.fragment.app.s0_2(fragmentManager, -1, 1), false);
        } catch (IllegalStateException e) {
            Log.e("u7.g1", e.getMessage(), e);
        }
    }

    /**
     * Uses the service's protection type, or T4_PROTECTION_NONE when there is no service. z2 both
     * shows progress here and is handed to SeedResponseHandler with the token and str2.
     */
    public final void fetchSeed(T4Token t4Token, String str, String str2, boolean z, boolean z2) {
        if (z2) {
            showProgress();
        }
        T4ProtectionType t4ProtectionType = T4ProtectionType.T4_PROTECTION_NONE;
        T4Service service = t4Token.getService();
        t4Token.getSeed(str, service != null ? service.protectionType : t4ProtectionType, str2, z, this, new SeedResponseHandler(this, z2, t4Token, str2, 0));
    }

    public final void processEnrollment() {
        EnrollInfo enrollInfo = EnrollInfo.getCurrent();
        if (enrollInfo == null) {
            return;
        }
        T4Token find = T4Token.find(new T4TokenId(enrollInfo.description));
        // Runs when active is set and the token is missing or still TOKEN_NOT_INITIALIZED: all
        // enrollment data is deleted and the user is sent to MainActivity. Level 1 continues
        // locally. Other levels either complete a verified registration or request it from the
        // server.
        if (!((find == null || find.getStatus() == T4TokenStatus.TOKEN_NOT_INITIALIZED) ? false : true) && enrollInfo.active) {
            EnrollInfo.deleteAll();
            AppUtils.showCustomToast(this, getString(R.string.enrollmentByLink_token_already_enrolled));
            startActivity(new Intent(this, MainActivity.class));
        } else if (enrollInfo.level == 1) {
            continueEnrollment();
        } else {
            String str = enrollInfo.label;
            if (enrollInfo.verified) {
                UserAuth.completeCertRegistration(new ActivityResultHandler(this, 1), str);
                return;
            }
            // If no dialog could be created, progressPending defers it to the next onResume.
            if (!showProgress()) {
                progressPending = true;
            }
            ResponseDispatcher responseDispatcher = new ResponseDispatcher(this, 1, enrollInfo);
            try {
                String sessionKey = ConfigStore.getSessionKey();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("sessionKey", sessionKey);
                jSONObject.put("registrationId", str);
                jSONObject.put("language", Locale.getDefault().toString());
                // The reply passes through HalfKeyResponseHandler tag 1 to a ResponseDispatcher
                // kind 1 that holds this EnrollInfo. The language value is a locale string such as
                // "en_US".
                T4Command.sendAsync(T4Command.serverUrl, "retrieveCertRegistration", jSONObject, null, new HalfKeyResponseHandler(1, responseDispatcher));
            } catch (JSONException e) {
                Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
                responseDispatcher.onResponseReceived(new ServiceResponse(Integer.valueOf(-103), "error while creating the request"));
            }
        }
    }

    @Override // android.app.Activity
    public final void startActivity(Intent intent) {
        Bundle extras = intent.getExtras();
        intent.putExtras(getIntent());
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, -1);
    }

    /**
     * Picks the next step from the stored token. With no token it fetches pending tokens; an
     * active token shows the OTP; any other status except TOKEN_NOT_INITIALIZED activates. A
     * not-initialized token with enabled set fetches the seed, or asks for a PIN when the service
     * protection is PIN based; otherwise the details screen opens.
     */
    public final void continueEnrollment() {
        EnrollInfo enrollInfo = EnrollInfo.getCurrent();
        if (enrollInfo == null) {
            return;
        }
        T4Token find = T4Token.find(new T4TokenId(enrollInfo.description));
        if (find == null) {
            showProgress();
            T4Token.getPendingTokenList(new TokenResponseCallback(this, 1, enrollInfo));
        } else if (find.getStatus() == T4TokenStatus.TOKEN_ACTIVE) {
            if (enrollInfo.deviceId.equals("enroll")) {
                EnrollInfo.deleteAll();
            }
            showOtp(find, null, null, null);
        } else if (find.getStatus() != T4TokenStatus.TOKEN_NOT_INITIALIZED) {
            find.activate(null, this, new ResponseDispatcher(this, 2, find));
        } else if (enrollInfo.enabled) {
            T4ProtectionType t4ProtectionType = T4ProtectionType.T4_PROTECTION_NONE;
            T4Service service = find.getService();
            if (!(service != null ? service.protectionType : t4ProtectionType).isPinProtection()) {
                fetchSeed(find, enrollInfo.address, null, false, false);
                return;
            }
            Intent intent = new Intent(this, EnrollInsertPinActivity.class);
            intent.putExtra("fromRegSchema", true);
            startActivity(intent);
            finish();
        } else {
            Intent intent2 = new Intent(this, EnrollDetailsActivity.class);
            intent2.putExtra("fromRegSchema", true);
            startActivity(intent2);
            finish();
        }
    }

    public final void showOtp(T4Token t4Token, String str, String str2, String str3) {
        int seconds = PinRememberMeEnum.fromPrefValue(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pin_rememberme_validity", "30 sec")).toSeconds();
        // Zero or negative durations skip the remembered PIN. Example: with 30 seconds and a
        // timestamp 10 000 ms old, now is before timestamp + 30 000, so verification runs without
        // a prompt; at 31 000 ms it falls through.
        if (seconds > 0) {
            AuthParams dynamicAuthInfos = t4Token.getDynamicAuthInfos();
            // A remembered PIN is still valid: verify without asking again
            if (dynamicAuthInfos != null && System.currentTimeMillis() < dynamicAuthInfos.timestamp + seconds * 1000) {
                t4Token.verifyProtection(str, false, seconds, this, new CertificateSyncTask(this, t4Token, str2, str3));
                return;
            }
        }
        // When no PIN is given for a PIN-protected token, the PIN fragment opens with operation
        // GET_OTP instead of verifying.
        if (TextUtils.isEmpty(str) && t4Token.getProtection().isPinProtection()) {
            HashMap hashMap = new HashMap();
            hashMap.put("pinOperationType", Integer.valueOf(PinOperationType.GET_OTP.toInt()));
            showPinFragment(t4Token, hashMap);
            return;
        }
        t4Token.verifyProtection(str, false, seconds, this, new CertificateSyncTask(this, t4Token, str2, str3));
    }

    /**
     * Shows the message and replaces this screen with MainActivity when a user is logged in,
     * otherwise with LoginActivity.
     */
    public final void finishToHome(String str) {
        if (ConfigStore.getUserLogged() != null) {
            AppUtils.showCustomToast(this, str);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return;
        }
        AppUtils.showCustomToast(this, str);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * With no dialog it does nothing. A failing dismiss is only logged, and the finally block
     * clears the field in every case, so showProgress can create a new dialog later.
     */
    public final void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null) {
            return;
        }
        try {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.w("u7.g1", e.getMessage());
            }
        } finally {
            this.progressDialog = null;
        }
    }

    /**
     * Does nothing when getDecorHolder returns null after ensureDecor. z chooses whether 4 and 2
     * or 0 are passed with masks 4 and 2, option 8 is always passed, and str becomes the title.
     */
    public final void setActionBarTitle(String str, boolean z) {
        ensureDecor();
        DecorHolder decorHolder = getDecorHolder();
        if (decorHolder != null) {
            decorHolder.displayHomeAsUpSet = true;
            j4_2 wrapper = (j4_2) decorHolder.decorToolbar;
            wrapper.a(14);
            decorHolder.setDisplayOptions(z ? 4 : 0, 4);
            decorHolder.setDisplayOptions(z ? 2 : 0, 2);
            decorHolder.setDisplayOptions(8, 8);
            j4_2 titleWrapper = (j4_2) decorHolder.decorToolbar;
            titleWrapper.g = true;
            titleWrapper.h = str;
            if ((titleWrapper.b & 8) != 0) {
                Toolbar toolbar = titleWrapper.a;
                toolbar.setTitle(str);
                if (titleWrapper.g) {
                    toolbar.getRootView().setAccessibilityPaneTitle(str);
                }
            }
        }
    }

    /**
     * Opens PinEntryFragment in R.id.fragmentContainer with the token id JSON under "t4TokenId"
     * and each map entry as an argument. Keys must be Strings and values Serializable, or the
     * casts throw. A JSONException from the token id is logged and no fragment is shown.
     */
    public final void showPinFragment(T4Token t4Token, HashMap hashMap) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("t4TokenId", t4Token.getTokenId().toJson().toString());
            if (!hashMap.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    bundle.putSerializable((String) entry.getKey(), (Serializable) entry.getValue());
                }
            }
            Fragment fragment = new PinEntryFragment();
            fragment.setArguments(bundle);
            androidx.fragment.app.v0_2 fragmentManager = k();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.l(fragment, R.id.fragmentContainer);
            transaction.c();
            transaction.e(false);
        } catch (JSONException e) {
            Log.e("u7.g1", e.getMessage(), e);
        }
    }

    /**
     * Same guard as showProgress, but with no return value and no finishing check. A message
     * failing AppUtils.isNotEmpty falls back to please_wait.
     */
    public final void showProgressWithMessage(String str) {
        if (this.progressDialog != null || !this.progressAllowed) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        if (AppUtils.isNotEmpty(str)) {
            this.progressDialog.setMessage(str);
        } else {
            this.progressDialog.setMessage(getString(R.string.please_wait));
        }
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}

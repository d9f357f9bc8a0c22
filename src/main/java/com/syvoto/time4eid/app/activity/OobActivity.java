/*
 * Shows one push authentication request taken from the launch intent, fills in its header, status,
 * failure banner and content, and wires the deny, accept, OK, delete and document-link controls.
 * onCreate builds the screen once from the request's status, auth type and content type.
 * handleRequest runs the answer: it may submit a result at once, drive enrollment from the token's
 * state, open another activity, or put a token-list, confirmation or PIN fragment in
 * fragmentContainer. The request object in the authentication field is changed as a token is
 * chosen, and the back, title and menu handlers read the fragment now in fragmentContainer to stay
 * in step.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.AppUtils;

import com.google.android.gms.internal.auth.ApiResponse;
import com.google.android.gms.internal.measurement.ActivationCallback;
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.google.android.gms.internal.mlkit_vision_barcode.FontHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.enums.PinOperationType;
import com.syvoto.time4eid.app.fragments.wizard.ConfirmTokenStep;
import com.syvoto.time4eid.app.fragments.wizard.TokenListStep;
import com.syvoto.time4eid.app.models.SerializableJSONArray;
import com.syvoto.time4eid.app.widget.ExpandableHeightRecyclerView;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.enums.T4PAFailureCode;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthOpType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenConfirm;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenSelect;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthTokenType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenBearer;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import e8.SpacingItemDecoration;

import app.monitor.AppEventReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.NotificationHelper;

import app.listeners.ActivityWebViewClient;
import app.listeners.OobEnrollResponseListener;
import app.listeners.OobClickListener;
import app.listeners.OobDownloadListener;
import app.listeners.OobResponseListener;
import app.listeners.TokenBaseActivity;

import ui.wizard.PinEntryFragment;

public class OobActivity extends TokenBaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The request being shown. It is read from the "transactionObj" intent extra in onCreate and
     * then updated in place by the token-choice, back-navigation and rejection paths.
     */
    public T4PushAuthentication authentication;
    /**
     * Built in onCreate: a fixed-size list view over the request's document array, or an empty
     * ArrayList when the request has no documents.
     */
    public List documents;
    /**
     * Registered in onCreate for the "documentDownloadCompleted" and "fileDownloadCompleted"
     * actions and unregistered in onDestroy. Both registrations use this one instance, so the
     * single unregister call in onDestroy covers both.
     */
    public final AppEventReceiver downloadReceiver = new AppEventReceiver(this, 3);

    /**
     * The four click listeners share one class and differ only by the integer passed in. onCreate
     * attaches deny to btnDeny, accept to btnAccept or btnOk, delete to btnDelete, and clickHere
     * to the PDF link text.
     */
    public final OobClickListener denyClickListener = new OobClickListener(this, 0);
    public final OobClickListener acceptClickListener = new OobClickListener(this, 1);
    public final OobClickListener deleteClickListener = new OobClickListener(this, 2);
    public final OobClickListener clickHereListener = new OobClickListener(this, 3);


    /**
     * Picks a token without asking the user. A null result makes handleRequest show the token list
     * instead. IF_MANY returns a token only when the list has exactly one entry. Any other select
     * type returns null.
     */
    public static T4Token selectToken(List list, T4PushAuthTokenSelect selectType){

        switch (selectType) {
            case IF_MANY:
                // With zero or two or more tokens, IF_MANY returns null so the user chooses from
                // the list.
                if (list.size() == 1) {
                    return (T4Token) list.get(0);
                }
                return null;
            case ANY_TOKEN:
                // An unprotected token wins at once; otherwise biometric, then numeric, then alphanumeric
                T4Token[] allTokens = new T4Token[3];
                for (int i = 0; i < 3; ++i) {
                    allTokens[i] = null;
                }
                // Each protection kind keeps only the last matching token: slot 0 is biometric,
                // slot 1 numeric, slot 2 alphanumeric. Other protection values are skipped. For
                // example, [alphanumeric A, biometric B, numeric C] fills the slots as [B, C, A],
                // and B is returned. An empty list returns null.
                for (T4Token token : (List<T4Token>) list) {
                    switch (token.getProtection()) {
                        case T4_PROTECTION_NONE:
                            return token;
                        case T4_PROTECTION_BIOMETRIC:
                            allTokens[0] = token;
                            continue;
                        case T4_PROTECTION_ALPHANUMERIC:
                            allTokens[2] = token;
                            continue;
                        case T4_PROTECTION_NUMERIC:
                            allTokens[1] = token;
                            continue;
                        default:
                            continue;
                    }
                }
                // The slots are scanned in index order, so the lowest filled slot wins.
                for (int j = 0; j < 3; j++) {
                    T4Token tokenToReturn = allTokens[j];
                    if (tokenToReturn != null) {
                        return tokenToReturn;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Depth-first: each child is deleted before its parent, because File.delete only removes an
     * empty directory. A path that does not exist gives listFiles() null, and its delete does
     * nothing. The delete result is not checked.
     */
    public static void deleteRecursively(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    /**
     * Called with false for a denial or rejection and with true for an accept. The first matching
     * branch wins: immediate submission, enrollment, a parameterised wizard, a token named in the
     * request, and finally automatic or user token selection.
     */
    public final void handleRequest(boolean isOk) {
        // A denial, or a no-auth request with no parameter, needs no token step. The result is
        // sent with isOk as the answer and an empty result array. The token id is built from
        // whatever id fields the request holds, and any of them may be null.
        if (!isOk || (authentication.getAuthType() == T4PushAuthType.NO_AUTH && TextUtils.isEmpty(authentication.getParam()))) {
            showProgress();
            T4TokenId tokenId = new T4TokenId(authentication.getOtpId(), authentication.getOtpProvider(), authentication.getUniqueTokenIdentifier());
            authentication.setResult(tokenId, null, isOk, new JSONArray(), this, new OobResponseListener(this, 1));
        } else if (authentication.getOpType() == T4PushAuthOpType.ENROLLMENT) {
            // For enrollment, the unique token identifier field holds the registration code, and
            // the token is looked up by that code alone.
            String registrationCode = authentication.getUniqueTokenIdentifier();
            if (registrationCode == null) {
                // Without a registration code, the request is marked ERROR and the screen closes
                // before anything is saved.
                authentication.setStatus(T4PushAuthStatus.ERROR);
                AppUtils.showCustomToastWithoutGravity(this, ErrorMessageHelper.getErrorMessage(-46, this, null));
                finish();
                return;
            }
            T4Token token = T4Token.find(new T4TokenId(null, null, registrationCode));

            // Save registration information
            EnrollInfo enrollInfo = new EnrollInfo();
            // The enrollment record is saved before the token lookup is checked, so it is stored
            // even when the token turns out to be missing, locked or in an unexpected state.
            enrollInfo.deviceId = "cred";
            enrollInfo.username = authentication.getUserId();
            enrollInfo.description = registrationCode;
            enrollInfo.region = authentication.getTransactionId();
            enrollInfo.level = authentication.getCredAuthMode().toInt();
            enrollInfo.save();

            if (token != null) {
                switch (token.getStatus()) {
                    case TOKEN_ACTIVE:
                        // Update the stored token identifier
                        enrollInfo.description = token.getTokenId().getUniqueTokenId();
                        enrollInfo.save();

                        // A PIN-protected credential goes to the registration PIN screen, and this
                        // screen closes. Any other mode submits the enrollment directly with the
                        // found token.
                        if (authentication.getCredAuthMode() == T4CredentialProtection.PIN) {
                            Intent intent = new Intent(this, RegInsertPinActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            TokenBaseActivity.submitEnrollment(this, token, null);
                        }
                        break;
                    case TOKEN_NOT_INITIALIZED:
                        // A token with no bearer gets its seed right away when its service needs
                        // no protection. Otherwise the PIN entry screen opens, and this screen
                        // stays open. A token with a bearer has an OTP pushed instead.
                        if (token.getTokenBearer() == T4TokenBearer.NONE) {
                            if (token.getService().protectionType == T4ProtectionType.T4_PROTECTION_NONE) {
                                fetchSeed(token, null, null, false, true);
                            } else {
                                Intent intent = new Intent(this, EnrollInsertPinActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            token.pushOtp(null, new OobEnrollResponseListener(this, 0));
                        }
                        break;
                    case TOKEN_ACTIVATION_REQUIRED:
                        // Progress is shown before the asynchronous activation, and the callback
                        // receives the token.
                        showProgress();
                        token.activate(null, this, new ActivationCallback(this, 28, token));
                        break;
                    case TOKEN_LOCKED:
                        AppUtils.showCustomToastWithoutGravity(this, getString(R.string.token_locked_enroll));
                        break;
                    default:
                        AppUtils.showCustomToastWithoutGravity(this, ErrorMessageHelper.getErrorMessage(-10, this, null));
                        break;
                }
            } else {
                // No local token matches the code, so the pending token list is fetched from the
                // SDK along with the code, and the response listener handles the result.
                showProgress();
                T4Token.getPendingTokenList(new ApiResponse(this, 29, registrationCode));
            }
        } else if (!TextUtils.isEmpty(authentication.getParam())) {
            // A request with a parameter goes to the wizard with the request object and closes
            // this screen. This branch is reached only when isOk is true, because a false answer
            // returns in the first branch.
            Intent intent = new Intent(this, WizardActivity.class);
            intent.putExtra("transactionObj", authentication);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(authentication.getUniqueTokenIdentifier()) && (!TextUtils.isEmpty(authentication.getOtpId()) || !TextUtils.isEmpty(authentication.getOtpProvider()))) {
            T4TokenId tokenId = new T4TokenId(authentication.getOtpId(), authentication.getOtpProvider(), authentication.getUniqueTokenIdentifier());
            T4Token token = T4Token.find(tokenId);
            if (token != null) {
                // Seconds until the token can produce another OTP, using integer division. 4500 ms
                // left gives 4, so a toast shows and the method returns. 900 ms left gives 0, so
                // the request goes ahead.
                long timeLeft = (token.getNextOtpAvailableTime() - System.currentTimeMillis()) / 1000;
                if (timeLeft > 0) {
                    AppUtils.showCustomToastWithoutGravity(this, getString(R.string.next_otp_available, Long.valueOf(timeLeft)));
                    return;
                }
            }
            if (token == null) {
                AppUtils.showCustomToastWithoutGravity(this, getString(R.string.error_oob_no_token));
                return;
            }
            // A token without PIN protection, or one already authenticated, submits at once.
            // Otherwise the PIN fragment collects the PIN first. This branch never shows the
            // confirmation step.
            if (!token.getProtection().isPinProtection() || token.isAuthenticated()) {
                showProgress();
                authentication.setResult(tokenId, null, true, new JSONArray(), this, new OobEnrollResponseListener(this, 1));
            } else {
                showPinStep(token);
            }
        } else {
            // Neither a parameter nor a named token is present, so selectToken chooses by the
            // request's selection rule.
            T4Token token = selectToken(authentication.getTokensAvailableForSign(), authentication.getTokenSelect());
            if (token == null) {
                // No automatic choice, so the token list fragment is pushed onto the back stack.
                // onBackPressed can then return to the request screen.
                Bundle extras = new Bundle();
                extras.putSerializable("transactionObj", authentication);
                extras.putSerializable("oobWizardResult", new SerializableJSONArray(new JSONArray()));
                Fragment fragment = new TokenListStep();
                fragment.setArguments(extras);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.fragmentContainer, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            }
            long timeLeft = (token.getNextOtpAvailableTime() - System.currentTimeMillis()) / 1000;
            if (timeLeft > 0) {
                AppUtils.showCustomToastWithoutGravity(this, getString(R.string.next_otp_available, Long.valueOf(timeLeft)));
                return;
            }
            if (!token.getProtection().isPinProtection()) {
                // A token without a PIN asks for confirmation unless the request says NEVER. In
                // that case the chosen token's ids are written back into the request before it is
                // submitted.
                if (authentication.getSelectConfirm() != T4PushAuthTokenConfirm.NEVER) {
                    showConfirmStep(token, false);
                } else {
                    authentication.setOtpId(token.getTokenId().getOtpId());
                    authentication.setOtpProvider(token.getTokenId().getOtpProvider());
                    authentication.setUniqueTokenIdentifier(token.getTokenId().getUniqueTokenId());
                    showProgress();
                    authentication.setResult(token.getTokenId(), null, true, new JSONArray(), this, new OobResponseListener(this, 1));
                }
            } else {
                showPinStep(token);
            }
        }
    }

    /**
     * Chooses the action bar title from the fragment now in fragmentContainer and falls back to
     * the request title when none of the three step fragments is there. It runs from onResume and
     * after each back-stack pop.
     */
    public final void refreshTitle() {
        String title = getString(R.string.request_title);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (currentFragment instanceof TokenListStep) {
            title = getString(R.string.menu_choose);
        } else if (currentFragment instanceof PinEntryFragment) {
            title = getString(R.string.otp_insert_pin);
        } else if (currentFragment instanceof ConfirmTokenStep) {
            title = getString(R.string.menu_confirm);
        }
        setActionBarTitle(title, true);
    }

    /**
     * When checkNever is true and the request's confirm rule is NEVER, the confirmation fragment
     * is skipped. The token's ids are copied into the request and the result is submitted.
     * handleRequest passes false because it has already checked NEVER itself.
     */
    public final void showConfirmStep(T4Token token, boolean checkNever) {
        if (checkNever && authentication.getSelectConfirm() == T4PushAuthTokenConfirm.NEVER) {
            authentication.setOtpId(token.getTokenId().getOtpId());
            authentication.setOtpProvider(token.getTokenId().getOtpProvider());
            authentication.setUniqueTokenIdentifier(token.getTokenId().getUniqueTokenId());
            showProgress();
            T4TokenId tokenId = new T4TokenId(authentication.getOtpId(), authentication.getOtpProvider(), authentication.getUniqueTokenIdentifier());
            authentication.setResult(tokenId, null, true, new JSONArray(), this, new OobResponseListener(this, 0));
            return;
        }
        try {
            Bundle extras = new Bundle();
            // The token id is passed to the fragment as a JSON string. If serialising it throws a
            // JSONException, the error is logged and no confirmation step appears.
            extras.putString("t4TokenId", token.getTokenId().toJson().toString());
            extras.putSerializable("transactionObj", authentication);
            extras.putSerializable("oobWizardResult", new SerializableJSONArray(new JSONArray()));
            Fragment fragment = new ConfirmTokenStep();
            fragment.setArguments(extras);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.app.activity.OobActivity", e.getMessage(), e);
        }
    }

    /**
     * Sends the request, an empty result array and the PUSH_AUTH operation code as extras to the
     * inherited showPinFragment.
     */
    public final void showPinStep(T4Token token) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("transactionObj", authentication);
        extras.put("oobWizardResult", new SerializableJSONArray(new JSONArray()));
        extras.put("pinOperationType", PinOperationType.PUSH_AUTH.toInt());
        showPinFragment(token, extras);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns the rejection reason entered by the user
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String rejectionReason = data.getStringExtra("rejectionReason");
            // The reason is stored on the request before handleRequest(false) runs. That call
            // takes the immediate-submission branch, so the reason is already set when setResult
            // is called.
            authentication.setRejectionReason(rejectionReason);
            handleRequest(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // Pops one step when the back stack holds fragments. Otherwise it leaves for the history
        // screen and does not call the superclass handler.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStackImmediate();
            Fragment pinFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer);
            // Going back to the token list clears the token ids written during selection, so the
            // next choice starts with no token set on the request.
            if (pinFragment instanceof TokenListStep) {
                authentication.setOtpId(null);
                authentication.setOtpProvider(null);
                authentication.setUniqueTokenIdentifier(null);
            }
            refreshTitle();
            return;
        }
        startActivity(new Intent(this, HistoryActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the extra is missing. The checks below handle that before the layout is
        // set.
        authentication = (T4PushAuthentication) getIntent().getSerializableExtra("transactionObj");

        // The receiver is registered before any early return. Even when onCreate finishes early,
        // onDestroy's unregister call always has a registration to match. On API 33 and above,
        // registration goes through NotificationHelper.
        IntentFilter filter = new IntentFilter("documentDownloadCompleted");
        if (Build.VERSION.SDK_INT >= 33)
            NotificationHelper.registerOobReceiver(this, downloadReceiver, filter);
        else
            registerReceiver(downloadReceiver, filter);
        IntentFilter filter2 = new IntentFilter("fileDownloadCompleted");
        if (Build.VERSION.SDK_INT >= 33)
            NotificationHelper.registerOobReceiver(this, downloadReceiver, filter2);
        else
            registerReceiver(downloadReceiver, filter2);

        // Clears both download directories under the app's files directory. This removes files
        // left from an earlier request before this one is shown.
        deleteRecursively(new File(this.getFilesDir().getAbsolutePath() + "/downloadedDocs"));
        deleteRecursively(new File(this.getFilesDir().getAbsolutePath() + "/Time4ID_SDK/oob"));

        // no token is available to sign a pending request
        if (authentication != null && authentication.getTokenType() == T4PushAuthTokenType.APP &&
                authentication.getOpType() != T4PushAuthOpType.ENROLLMENT &&
                authentication.getAuthType() != T4PushAuthType.NO_AUTH &&
                !authentication.isConclusiveStatus() && authentication.getTokensAvailableForSign().isEmpty()) {

            // The request is marked ERROR, and the user is sent to the history screen instead of
            // being shown a request nothing can sign.
            authentication.setStatus(T4PushAuthStatus.ERROR);
            AppUtils.showCustomToast(this, getString(R.string.error_oob_no_token));
            startActivity(new Intent(this, HistoryActivity.class));
            finish();
            return;
        }

        // From here on, authentication is non-null, because this check finishes the activity and
        // returns.
        if (authentication == null) {
            AppUtils.showCustomToast(this, getString(R.string.error_oob_content));
            finish();
            return;
        }

        setContentView(R.layout.oob_layout);

        if (authentication != null && authentication.getDocuments() != null)
            documents = Arrays.asList(authentication.getDocuments());
        else
            documents = new ArrayList();

        final ExpandableHeightRecyclerView recyclerView = findViewById(R.id.listView);

        final LinearLayout titleLayout = findViewById(R.id.titleLayout);
        final LinearLayout detailsLayout = findViewById(R.id.detailsLayout);
        final RelativeLayout statusLayout = findViewById(R.id.statusLayout);
        final View greySeparator = findViewById(R.id.greySeparator);

        final TextView titleRequest = findViewById(R.id.titleRequest);
        final TextView subtitleDate = findViewById(R.id.subtitleDate);
        final TextView subtitleFrom = findViewById(R.id.subtitleFrom);
        final TextView requestDescription = findViewById(R.id.requestDescription);

        final TextView oobDenied = findViewById(R.id.oobDenied);
        final TextView oobApproved = findViewById(R.id.oobApproved);
        final TextView oobSigned = findViewById(R.id.oobSigned);
        final TextView oobMsgRead = findViewById(R.id.oobMsgRead);
        final TextView oobMsgCompleted = findViewById(R.id.oobMsgCompleted);
        final TextView oobExpired = findViewById(R.id.oobExpired);
        final TextView oobCancel = findViewById(R.id.oobCancel);
        final TextView oobErr = findViewById(R.id.oobErr);
        final TextView oobNew = findViewById(R.id.oobNew);
        final TextView oobRetry = findViewById(R.id.oobRetry);
        final TextView oobInProgress = findViewById(R.id.oobInProgress);

        final WebView requestDescriptionWebView = findViewById(R.id.requestDescriptionWebView);

        final Button btnDeny = findViewById(R.id.btnDeny);
        final Button btnAccept = findViewById(R.id.btnAccept);
        final Button btnDelete = findViewById(R.id.btnDelete);
        final Button btnOk = findViewById(R.id.btnOk);
        final View whiteSeparator = findViewById(R.id.whiteSeparator);

        final TextView failureInfo = findViewById(R.id.failureInfo);

        if (authentication != null) {
            // The banner uses the theme colour while the request still needs a submit, and the
            // failure colour once it is concluded. A Generic code shows the message from the
            // request, and UNKNOWN shows a fixed string. Any other code indexes the
            // failureDescription array by its integer value, so that array's order must follow the
            // code values.
            if (authentication.getFailureCode() == T4PAFailureCode.None)
                failureInfo.setVisibility(View.GONE);
            else {
                failureInfo.setVisibility(View.VISIBLE);
                if (authentication.getStatus().requiresSubmit())
                    failureInfo.setBackgroundColor(getResources().getColor(R.color.theme_color));
                else
                    failureInfo.setBackgroundColor(getResources().getColor(R.color.oob_failureInfo));
                if (authentication.getFailureCode() == T4PAFailureCode.Generic)
                    failureInfo.setText(authentication.getFailureMessage());
                else if (authentication.getFailureCode() == T4PAFailureCode.UNKNOWN)
                    failureInfo.setText(getResources().getString(R.string.failureUnknown));
                else
                    failureInfo.setText(getResources().getStringArray(R.array.failureDescription)[authentication.getFailureCode().toInt()]);
            }
        } else {
            failureInfo.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));

        subtitleFrom.setTypeface(FontHelper.getTypeface(this));
        subtitleDate.setTypeface(FontHelper.getTypeface(this));

        // The document list is hidden only when the request has no document array. An empty array
        // still leaves the list visible.
        if (authentication != null && authentication.getDocuments() == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Link handling and downloads in the description WebView go to this activity's client and
        // download listener.
        requestDescriptionWebView.setWebViewClient(new ActivityWebViewClient(this, 0));
        requestDescriptionWebView.setDownloadListener(new OobDownloadListener(this));

        // These four status labels are set from the status alone, whichever button layout is
        // chosen below.
        oobErr.setVisibility(authentication.getStatus() == T4PushAuthStatus.ERROR ? View.VISIBLE : View.GONE);
        oobNew.setVisibility(authentication.getStatus() == T4PushAuthStatus.NEW ? View.VISIBLE : View.GONE);
        oobRetry.setVisibility(authentication.getStatus() == T4PushAuthStatus.RETRY ? View.VISIBLE : View.GONE);
        oobInProgress.setVisibility(authentication.getStatus() == T4PushAuthStatus.IN_PROGRESS ? View.VISIBLE : View.GONE);

        // A concluded request, where no submit is required, shows only the delete button and the
        // status area. Among the status labels, only the one matching the status is shown.
        if (authentication != null && !authentication.getStatus().requiresSubmit()) {
            btnDeny.setVisibility(View.GONE);
            btnAccept.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            whiteSeparator.setVisibility(View.GONE);

            oobDenied.setVisibility(authentication.getStatus() == T4PushAuthStatus.DENIED ? View.VISIBLE : View.GONE);
            oobExpired.setVisibility(authentication.getStatus() == T4PushAuthStatus.EXPIRED ? View.VISIBLE : View.GONE);
            oobCancel.setVisibility(authentication.getStatus() == T4PushAuthStatus.CANCELED ? View.VISIBLE : View.GONE);

            if (authentication.getStatus() == T4PushAuthStatus.ACCEPTED) {
                // For ACCEPTED, exactly one label shows. An auth request shows Approved, or Signed
                // for a signature. A NO_AUTH request shows Read when it has no parameter and
                // Completed when it has one. For example, NO_AUTH with an empty parameter shows
                // only oobMsgRead.
                oobApproved.setVisibility(authentication.getAuthType() == T4PushAuthType.NO_AUTH || authentication.getOpType() == T4PushAuthOpType.SIGNATURE ? View.GONE : View.VISIBLE);
                oobSigned.setVisibility(authentication.getAuthType() == T4PushAuthType.NO_AUTH || authentication.getOpType() != T4PushAuthOpType.SIGNATURE ? View.GONE : View.VISIBLE);
                oobMsgRead.setVisibility(authentication.getAuthType() == T4PushAuthType.NO_AUTH && TextUtils.isEmpty(authentication.getParam()) ? View.VISIBLE : View.GONE);
                oobMsgCompleted.setVisibility(authentication.getAuthType() == T4PushAuthType.NO_AUTH && !TextUtils.isEmpty(authentication.getParam()) ? View.VISIBLE : View.GONE);
            } else {
                oobApproved.setVisibility(View.GONE);
                oobSigned.setVisibility(View.GONE);
                oobMsgRead.setVisibility(View.GONE);
                oobMsgCompleted.setVisibility(View.GONE);
            }
            btnDelete.setOnClickListener(deleteClickListener);
        } else if (authentication != null && authentication.getAuthType() != T4PushAuthType.NO_AUTH) {
            btnDeny.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            whiteSeparator.setVisibility(View.VISIBLE);

            if (authentication.getOpType() == T4PushAuthOpType.SIGNATURE) {
                btnAccept.setText(getString(R.string.sign_button));
            }

            btnDeny.setOnClickListener(denyClickListener);
            btnAccept.setOnClickListener(acceptClickListener);
            oobDenied.setVisibility(View.GONE);
            oobApproved.setVisibility(View.GONE);
            oobSigned.setVisibility(View.GONE);
            oobExpired.setVisibility(View.GONE);
            oobMsgRead.setVisibility(View.GONE);
            oobMsgCompleted.setVisibility(View.GONE);
        } else {
            // A pending NO_AUTH request shows only OK. OK uses the accept listener, which leads to
            // the same handling as Accept.
            btnDeny.setVisibility(View.GONE);
            btnAccept.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            whiteSeparator.setVisibility(View.GONE);

            btnOk.setOnClickListener(acceptClickListener);

            oobDenied.setVisibility(View.GONE);
            oobApproved.setVisibility(View.GONE);
            oobSigned.setVisibility(View.GONE);
            oobExpired.setVisibility(View.GONE);
            oobMsgRead.setVisibility(View.GONE);
            oobMsgCompleted.setVisibility(View.GONE);
        }

        // The header is filled only when it is not hidden. The request time is in seconds and is
        // multiplied by 1000 for Date, so 60 becomes 60000 ms.
        if (authentication != null && authentication.getHideHeader()) {
            titleLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            greySeparator.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            greySeparator.setVisibility(View.VISIBLE);

            titleRequest.setText(authentication.getTitle());
            subtitleDate.setText(AppUtils.DEFAULT_DATE_FORMAT.format(new Date(authentication.getTime() * 1000)));
            subtitleFrom.setText(getString(R.string.oob_from, authentication.getSender()));
        }

        // content type: type of visualization
        if (authentication != null && AppUtils.isNotEmpty(authentication.getContentType())) {
            // The content type decides how the content is shown: "url" shows the raw content as
            // text, and PDF shows a tappable link text handled by clickHereListener. XML is
            // rendered in the WebView with no base URL. Any other type, or an empty one, shows an
            // error toast and closes the screen after the layout has been built.
            switch (authentication.getContentType()) {
                case "url": // URL
                    requestDescriptionWebView.setVisibility(View.GONE);
                    requestDescription.setVisibility(View.VISIBLE);
                    requestDescription.setText(authentication.getContent());
                    break;

                case "application/pdf":
                    requestDescriptionWebView.setVisibility(View.GONE);
                    requestDescription.setVisibility(View.VISIBLE);
                    requestDescription.setClickable(true);
                    requestDescription.setText(Html.fromHtml("<font color=\"#4EC3CA\">" + getResources().getString(R.string.click_here) + "</font>"));
                    requestDescription.setOnClickListener(clickHereListener);
                    break;

                case "application/xml":
                    requestDescriptionWebView.setVisibility(View.VISIBLE);
                    requestDescription.setVisibility(View.GONE);
                    requestDescriptionWebView.loadDataWithBaseURL(null, authentication.getContent(), "application/xml", "UTF-8", null);
                    break;

                default:
                    AppUtils.showCustomToast(this, getString(R.string.error_oob_content));
                    finish();
                    break;
            }
        } else {
            AppUtils.showCustomToast(this, getString(R.string.error_oob_content));
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Only the PIN and confirmation steps get the submit menu. Every other state inflates the
        // empty menu, so action_done exists only while one of those fragments is shown.
        if (fragment != null && (fragment instanceof PinEntryFragment || fragment instanceof ConfirmTokenStep)) {
            getMenuInflater().inflate(R.menu.submit_menu, menu);
            return true;
        }
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // One call removes the receiver for both actions registered in onCreate. The request extra
        // is also removed from the launch intent.
        unregisterReceiver(downloadReceiver);
        getIntent().removeExtra("transactionObj");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Objects.toString(item.getTitle());
        // The current fragment decides what the done action means. In the PIN step it confirms the
        // PIN, and in the confirmation step it submits the request. The home button always goes
        // through onBackPressed, so it pops fragments the same way as the back key. Any other item
        // goes to the superclass.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        boolean isHandled = true;

        if (fragment != null) {
            if (fragment instanceof PinEntryFragment) {
                PinEntryFragment pinFragment = (PinEntryFragment) fragment;
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    onBackPressed();
                } else if (id == R.id.action_done) {
                    pinFragment.confirmPin();
                } else {
                    isHandled = super.onOptionsItemSelected(item);
                }
                return isHandled;
            }
            if (fragment instanceof ConfirmTokenStep) {
                ConfirmTokenStep confirmTokenStep = (ConfirmTokenStep) fragment;
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    onBackPressed();
                } else if (id == R.id.action_done) {
                    confirmTokenStep.submitOob();
                } else {
                    isHandled = super.onOptionsItemSelected(item);
                }
                return isHandled;
            }
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The title is refreshed on each resume, so it matches whichever fragment is in
        // fragmentContainer after returning from another screen.
        refreshTitle();
    }
}

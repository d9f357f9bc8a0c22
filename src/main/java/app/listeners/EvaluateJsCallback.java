/*
 * Handles the results of JavaScript run in the review activity's description WebView when the user
 * confirms a registration. A kind-1 callback, created by RegReviewClickListener, receives whether
 * the 'choice' checkbox is checked. If it is not, the callback scrolls the page to that checkbox
 * and chains a kind-0 callback, which shows an approval-requested toast once the scroll script
 * returns. If it is checked, the callback builds a JSON request and posts it to the server as
 * acceptCertificateIssue, and a CardHolder receives the response.
 */
package app.listeners;

import android.util.Log;
import android.webkit.ValueCallback;

import cards.CardHolder;
import app.network.T4Command;
import app.ui.AppUtils;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.RegReviewActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results of JavaScript evaluated on the registration review page.
 */
public final class EvaluateJsCallback implements ValueCallback {
    /**
     * Any kind other than 0 takes the checkbox branch; target is a RegReviewClickListener there,
     * and the kind-1 EvaluateJsCallback that chained this one for kind 0.
     */
    public final int kind;
    public final Object target;

    public EvaluateJsCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // evaluateJavascript delivers its result as JSON text, so a boolean arrives as the string
        // "true" or "false".
        this.handleResult((String) value);
    }

    public final void handleResult(String value) {
        switch (this.kind) {
            case 0:
                // the target is the kind-1 callback that triggered the scroll
                RegReviewActivity regReviewActivity = ((RegReviewClickListener) ((EvaluateJsCallback) this.target).target).activity;
                AppUtils.showCustomToast(regReviewActivity, regReviewActivity.getString(R.string.registration_approval_requested));
                break;
            default:
                // Only the exact text false counts as unchecked; any other result, including
                // "true", proceeds to submission.
                if (value.equals("false")) {
                    ((RegReviewClickListener)this.target).activity.descriptionWebView.evaluateJavascript("window.scrollBy(0, document.getElementById('choice').getBoundingClientRect().top);", new EvaluateJsCallback(this, 0));
                } else {
                    // From here the target must be a RegReviewClickListener, which supplies the
                    // activity whose progress is shown and whose page time is sent.
                    RegReviewClickListener listener = (RegReviewClickListener)this.target;
                    listener.activity.showProgress();
                    EnrollInfo enrollInfo = EnrollInfo.getCurrent();
                    // Without a current enrollment the method only logs, and no request is built
                    // or sent.
                    if (enrollInfo == null) {
                        Log.e("com.syvoto.time4eid.app.activity.RegReviewActivity", "enrollInfo is null");
                    } else {
                        String registrationId = enrollInfo.label;
                        long showDate = listener.activity.requestId;
                        // Kind 29 with the registration id handles the server reply, and it also
                        // receives the local error if building the JSON fails.
                        CardHolder callback = new CardHolder(this, 29, registrationId);
                        JSONObject request = null;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("sessionKey", ConfigStore.getSessionKey());
                            json.put("registrationId", registrationId);
                            // choice is always 1 here, because this branch runs only when the
                            // checkbox was not reported as false.
                            json.put("choice", 1);
                            // showDate is the page-finished time that ActivityWebViewClient
                            // stored; submissionDate is now, so the two together span the time the
                            // user spent on the page.
                            json.put("showDate", showDate);
                            json.put("submissionDate", System.currentTimeMillis());
                            request = json;
                        } catch (JSONException e) {
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", e.getMessage(), e);
                            callback.onResponseReceived(new ServiceResponse(-103, e.getLocalizedMessage()));
                        }
                        // request stays null when a put failed, and then only the -103 error
                        // passed to the callback above reports the outcome.
                        if (request != null) {
                            T4Command.sendAsync(T4Command.serverUrl, "acceptCertificateIssue", request, null, callback);
                        }
                    }
                }
                break;
        }
    }
}

/*
 * Handles the two buttons on the registration review screen. Kind 0 deletes all stored enrollment
 * data, opens MainActivity and finishes the review screen. Every other kind asks the description
 * WebView whether the 'choice' checkbox is checked and passes the answer to a kind-1
 * EvaluateJsCallback, which continues the approval.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegReviewActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;

public final class RegReviewClickListener implements View.OnClickListener {
    public final int kind;
    public final RegReviewActivity activity;

    public RegReviewClickListener(RegReviewActivity regReviewActivity, int kind) {
        this.kind = kind;
        this.activity = regReviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Enrollment data is deleted before navigation, so MainActivity starts with none
                // left, and finish removes the review screen from the back stack.
                EnrollInfo.deleteAll();
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                break;
            default:
                // The script result is delivered asynchronously; the click handler returns at
                // once, and EvaluateJsCallback does the rest.
                this.activity.descriptionWebView.evaluateJavascript("document.getElementById('choice').checked", new EvaluateJsCallback(this, 1));
                return;
        }
    }
}

/*
 * Handles the confirming button of dialogs about a history entry. Kind 0 closes the dialog, shows
 * progress and requests deletion of the entry's transaction, with a CaptureRequestBuilder of kind
 * 28 receiving the result. Every other kind closes the dialog and opens RejectionReasonActivity,
 * passing the authentication in the 'transactionObj' extra.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.common.CaptureRequestBuilder;

import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

/**
 * HistoryActivity
 */
public final class RejectionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HistoryActivity activity;
    public final T4PushAuthentication authentication;

    public RejectionDialogClickListener(HistoryActivity historyActivity, T4PushAuthentication authentication, int kind) {
        this.kind = kind;
        this.activity = historyActivity;
        this.authentication = authentication;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                this.activity.showProgress();
                T4PushAuthentication.deleteTransaction(this.authentication.getTransactionId(), this.activity, new CaptureRequestBuilder(this, 28));
                return;
            default:
                dialogInterface.dismiss();
                Intent intent = new Intent(this.activity, RejectionReasonActivity.class);
                // putExtra can carry this object only because T4PushAuthentication is Parcelable
                // or Serializable, so the receiving screen gets it under the same key.
                intent.putExtra("transactionObj", this.authentication);
                this.activity.startActivity(intent);
                return;
        }
    }
}

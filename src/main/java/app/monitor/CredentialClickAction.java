package app.monitor;

import android.view.View;

import app.tokens.CredentialAdapter;

import com.syvoto.time4eid.app.activity.ActivateUserActivity;
import com.syvoto.time4eid.app.activity.RegInsertPinActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import org.json.JSONArray;

/**
 * The confirm buttons of several screens; kind picks the screen held in activity: 4 activates the
 * user (ActivateUserActivity), 6 submits the new PIN (RegInsertPinActivity), 7 rejects the push
 * transaction with the typed reason (RejectionReasonActivity), 8 hands the clicked credential to
 * the adapter's listener (CredentialAdapter).
 */
public final class CredentialClickAction implements View.OnClickListener {
    public final Object activity;
    public final int kind;

    public CredentialClickAction(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                ActivateUserActivity.validateAndActivate((ActivateUserActivity) activity);
                return;
            case 6:
                ((RegInsertPinActivity) activity).submitPin();
                return;
            case 7: {
                // The reply comes back to the flow callback's kind 10 with this action as target.
                RejectionReasonActivity screen = (RejectionReasonActivity) activity;
                T4PushAuthentication transaction = screen.transaction;
                transaction.setRejectionReason(screen.reasonInput.getText().toString());
                screen.showProgress();
                T4TokenId tokenId = new T4TokenId(transaction.getOtpId(), transaction.getOtpProvider(),
                        transaction.getUniqueTokenIdentifier());
                transaction.setResult(tokenId, null, false, new JSONArray(), screen,
                        new app.auth.flow.ResponseCallback(this, 10));
                return;
            }
            default: {
                CredentialAdapter adapter = (CredentialAdapter) activity;
                CredentialInfo credential = (CredentialInfo) adapter.cardByView.get(view);
                if (credential != null) {
                    adapter.listener.onCredentialSelected(credential);
                }
                return;
            }
        }
    }
}

/*
 * On a long press in the history list, decides whether an authentication entry is offered for
 * deletion or for rejection. Entries that need no submission, or that have no rejection reason,
 * get the activity's delete confirmation. The rest get an OK/Cancel dialog leading to the
 * rejection reason screen. Every path returns true, consuming the long press.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4RejectionReason;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

/**
 * HistoryActivity
 */
public final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final HistoryActivity activity;

    public HistoryItemLongClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        T4PushAuthentication item = (T4PushAuthentication) this.activity.adapter.getItem(position);
        // Entries whose status does not require submission go straight to the delete confirmation.
        if (!item.getStatus().requiresSubmit()) {
            this.activity.confirmDelete(item);
            return true;
        }
        // Entries that still await submission but carry the NONE rejection reason are also only
        // offered for deletion.
        if (item.getRejectionReasonCode() == T4RejectionReason.NONE) {
            this.activity.confirmDelete(item);
            return true;
        }
        // OK is handled by RejectionDialogClickListener kind 1, which opens the rejection reason
        // screen for this item; Cancel only dismisses.
        T4Crypto.okCancelDialog(this.activity, this.activity.getString(R.string.reject_oob_title), this.activity.getString(R.string.reject_oob_message), new RejectionDialogClickListener(this.activity, item, 1), new DismissDialogClickListener(1)).show();
        return true;
    }
}

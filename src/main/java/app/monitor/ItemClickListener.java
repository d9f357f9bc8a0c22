/*
 * Handles list-item clicks for two targets picked by kind. For kind 0 it passes the position to a
 * dialog's click listener; for any other kind it passes the click on to a popup's list and then
 * closes the popup.
 */
package app.monitor;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.s0_2;

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
    public final int kind;
    public final Object target;
    public final Object holder;
    
    public ItemClickListener(final Object target, final int kind, final Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }
    
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        switch (this.kind) {
            default: {
                final s0_2 popup = (s0_2) this.target;
                // The click is replayed on O only when O has its own item listener, using the id K
                // gives for that position.
                popup.O.setSelection(position);
                final AdapterView.OnItemClickListener listener = popup.O.getOnItemClickListener();
                if (listener != null) {
                    popup.O.performItemClick(view, position, popup.K.getItemId(position));
                }
                popup.dismiss();
                break;
            }
            case 0: {
                final AlertDialogParams params = (AlertDialogParams) this.target;
                params.onClickListener.onClick(((ApiResponse) this.holder).dialog, position);
                // The dialog is dismissed here only when dismissOnClick is false; when it is true,
                // the dialog stays open.
                if (!params.dismissOnClick) {
                    ((ApiResponse) this.holder).dialog.dismiss();
                    break;
                }
                break;
            }
        }
    }
}

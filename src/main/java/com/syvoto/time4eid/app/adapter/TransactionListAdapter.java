/*
 * Shows push-authentication transactions as list rows and tracks which rows are selected. getView
 * fills the title, sender and date, then picks one status badge per row; ACCEPTED rows use auth
 * type, operation type and param to choose among four result badges. Rows whose status requires
 * submission get a white background and a heavier title font. Selection is a map from position to
 * true: toggleSelection adds or deletes one entry, and removeSelection starts a new empty map;
 * both refresh the list.
 */
package com.syvoto.time4eid.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthOpType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthType;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import app.tokens.TransactionViewHolder;
import app.ui.AppUtils;

public class TransactionListAdapter extends ArrayAdapter<T4PushAuthentication> implements Serializable {

    /**
     * Holds only selected positions mapped to true, because deselecting deletes the key instead of
     * storing false.
     */
    private SparseBooleanArray selectedItemsIds;
    private Context context;
    /**
     * The same list passed to the superclass; getCount, getItem, getView and remove all use it.
     */
    private List<T4PushAuthentication> transactionItemList;

    public TransactionListAdapter(Context context, int resourceId, List<T4PushAuthentication> objects) {
        super(context, resourceId, objects);

        this.context = context;

        selectedItemsIds = new SparseBooleanArray();

        this.transactionItemList = objects;
    }

    /**
     * Equals the number of selected rows, since unselected positions are never kept as false
     * entries.
     */
    public int getSelectedCount() {
        return selectedItemsIds.size();
    }

    /**
     * Returns the live array held in the field, so changes made through it affect the adapter's
     * selection.
     */
    public SparseBooleanArray getSelectedItemsIds() {
        return selectedItemsIds;
    }

    public List<T4PushAuthentication> getTransactionItemList() {
        return transactionItemList;
    }

    @Override
    public int getCount() {
        return transactionItemList.size();
    }

    @Override
    public T4PushAuthentication getItem(int position) {
        return transactionItemList.get(position);
    }

    // Create view to represents each row
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TransactionViewHolder viewHolder;

        // The holder is kept as the view's tag, so a recycled row skips every findViewById below.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.ooblist_content, parent, false);

            // set up the ViewHolder
            viewHolder = new TransactionViewHolder();
            viewHolder.layout = (LinearLayout) view.findViewById(R.id.oobLayout);
            viewHolder.titleLabel = (TextView) view.findViewById(R.id.deviceLabel);
            viewHolder.dateLabel = (TextView) view.findViewById(R.id.oobDateLabel);
            viewHolder.fromLabel = (TextView) view.findViewById(R.id.oobFromLabel);
            viewHolder.newLabel = (TextView) view.findViewById(R.id.oobNew);
            viewHolder.errorLabel = (TextView) view.findViewById(R.id.oobErr);
            viewHolder.expiredLabel = (TextView) view.findViewById(R.id.oobExpired);
            viewHolder.deniedLabel = (TextView) view.findViewById(R.id.oobDenied);
            viewHolder.approvedLabel = (TextView) view.findViewById(R.id.oobApproved);

            viewHolder.signedLabel = (TextView) view.findViewById(R.id.oobSigned);
            viewHolder.cancelLabel = (TextView) view.findViewById(R.id.oobCancel);
            viewHolder.retryLabel = (TextView) view.findViewById(R.id.oobRetry);
            viewHolder.msgReadLabel = (TextView) view.findViewById(R.id.oobMsgRead);
            viewHolder.msgCompletedLabel = (TextView) view.findViewById(R.id.oobMsgCompleted);
            viewHolder.inProgressLabel = (TextView) view.findViewById(R.id.oobInProgress);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TransactionViewHolder) view.getTag();
        }

        // Fill the row view
        T4PushAuthentication item = transactionItemList.get(position);

        viewHolder.titleLabel.setText(item.getTitle());
        // populate the sender label.
        viewHolder.fromLabel.setText(context.getString(R.string.oob_from, item.getSender()));
        viewHolder.fromLabel.setTypeface(AppHelpers.lightFont(context));
        // getTime is in seconds; the L suffix makes the product a long, so 1700000000 becomes
        // 1700000000000 ms without int overflow.
        viewHolder.dateLabel.setText(AppUtils.DATE_TIME_FORMAT.format(new Date(item.getTime() *
                1000L)));

        T4PushAuthStatus status = item.getStatus();

        // set to visible the right challenge push status.
        viewHolder.newLabel.setVisibility(status == T4PushAuthStatus.NEW ? View.VISIBLE : View.GONE);
        viewHolder.errorLabel.setVisibility(status == T4PushAuthStatus.ERROR ? View.VISIBLE :
                View.GONE);
        viewHolder.expiredLabel.setVisibility(status == T4PushAuthStatus.EXPIRED ? View.VISIBLE :
                View.GONE);
        viewHolder.deniedLabel.setVisibility(status == T4PushAuthStatus.DENIED ? View.VISIBLE :
                View.GONE);
        // For ACCEPTED both approvedLabel and signedLabel are shown here; the ACCEPTED branch
        // below narrows this to at most one of them.
        viewHolder.approvedLabel.setVisibility(status == T4PushAuthStatus.ACCEPTED ? View.VISIBLE :
                View.GONE);
        viewHolder.signedLabel.setVisibility(status == T4PushAuthStatus.ACCEPTED ? View.VISIBLE :
                View.GONE);
        viewHolder.cancelLabel.setVisibility(status == T4PushAuthStatus.CANCELED ? View.VISIBLE : View.GONE);
        viewHolder.retryLabel.setVisibility(status == T4PushAuthStatus.RETRY ? View.VISIBLE : View.GONE);
        viewHolder.inProgressLabel.setVisibility(status == T4PushAuthStatus.IN_PROGRESS ? View.VISIBLE : View.GONE);

        // With an auth type other than NO_AUTH, a SIGNATURE operation shows signedLabel and any
        // other operation shows approvedLabel. With NO_AUTH, an empty param shows msgReadLabel and
        // a non-empty one shows msgCompletedLabel.
        if (status == T4PushAuthStatus.ACCEPTED) {
            viewHolder.approvedLabel.setVisibility(item.getAuthType() != T4PushAuthType.NO_AUTH &&
                    item.getOpType() != T4PushAuthOpType.SIGNATURE ? View.VISIBLE : View.GONE);
            viewHolder.signedLabel.setVisibility(item.getAuthType() != T4PushAuthType.NO_AUTH &&
                    item.getOpType() == T4PushAuthOpType.SIGNATURE ? View.VISIBLE : View.GONE);
            viewHolder.msgReadLabel.setVisibility(item.getAuthType() == T4PushAuthType.NO_AUTH &&
                    TextUtils.isEmpty(item.getParam()) ? View.VISIBLE : View.GONE);
            viewHolder.msgCompletedLabel.setVisibility(item.getAuthType() == T4PushAuthType.NO_AUTH &&
                    !TextUtils.isEmpty(item.getParam()) ? View.VISIBLE : View.GONE);
        } else {
            // Every other status hides all four result badges. msgReadLabel and msgCompletedLabel
            // are set nowhere else, so a recycled row would otherwise keep them from an earlier
            // ACCEPTED item.
            viewHolder.approvedLabel.setVisibility(View.GONE);
            viewHolder.signedLabel.setVisibility(View.GONE);
            viewHolder.msgReadLabel.setVisibility(View.GONE);
            viewHolder.msgCompletedLabel.setVisibility(View.GONE);
        }
        // requiresSubmit picks both the styles here: a white background with Roboto-Black loaded
        // from assets, or the list background with the medium font.
        viewHolder.layout.setBackgroundColor(status.requiresSubmit() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.background_list_color));
        viewHolder.titleLabel.setTypeface(status.requiresSubmit() ? Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf") : AppHelpers.mediumFont(context));

        // return the completed view to render it on screen
        return view;
    }

    @Override
    public void remove(T4PushAuthentication object) {
        // Only the item is removed; selectedItemsIds is left unchanged, so positions after the
        // removed item keep their old keys.
        transactionItemList.remove(object);
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedItemsIds keeps its entries.
        selectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Swaps the selection without refreshing the list.
     */
    public void setSelectedItemsIds(SparseBooleanArray selectedItemsIds) {
        this.selectedItemsIds = selectedItemsIds;
    }

    /**
     * Replaces only the field that getCount, getItem, getView and remove read, without refreshing.
     */
    public void setTransactionItemList(List<T4PushAuthentication> transactionItemList) {
        this.transactionItemList = transactionItemList;
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key. The first toggle of position 3 stores true, and a
        // second toggle deletes the key.
        if (!selectedItemsIds.get(position)) {
            selectedItemsIds.put(position, true);
        } else {
            selectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }
}

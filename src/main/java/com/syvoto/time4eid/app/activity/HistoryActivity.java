/*
 * Shows the list of push authentication transactions and keeps it current. setupViews loads every
 * stored transaction into a TransactionListAdapter and attaches the list's click, long-click and
 * scroll listeners plus the swipe-to-refresh listener. loadTransactions requests the status of
 * each in-progress item and the pending transactions, counting outstanding requests in the static
 * pendingLoads, and posts refreshRunnable on the handler once that count is back to zero. The
 * static instance field points at this activity only between onResume and onPause. The options
 * menu offers back, manual refresh and clearing the completed history after a confirmation dialog.
 */
package com.syvoto.time4eid.app.activity;

import graphics.ColorHelper;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.activity.RefreshRunnable;
import androidx.appcompat.widget.ItemClickListener;
import androidx.appcompat.widget.ScrollListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.DialogClickListener;
import app.listeners.DismissDialogClickListener;
import app.listeners.HistoryItemLongClickListener;
import app.listeners.HistoryResponseListener;
import app.listeners.RejectionDialogClickListener;
import app.listeners.ResultDispatcher;
import app.listeners.TokenBaseActivity;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.DialogFactory;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.adapter.TransactionListAdapter;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryActivity extends TokenBaseActivity {
    public ListView transactionList;
    /**
     * Raw list of T4PushAuthentication records from findByType(ALL); setupViews swaps a null
     * result for an empty list before handing it to the adapter.
     */
    public List transactions;
    public TransactionListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate, so anything posted to it runs on the thread that created the activity.
     */
    public Handler handler;
    // Number of status requests still running; the list is reloaded once it drops to zero.
    public static int pendingLoads;

    public final RefreshRunnable refreshRunnable = new RefreshRunnable(this, 19);
    public final ItemClickListener itemClickListener = new ItemClickListener(this, 3);
    public final HistoryItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);
    public final ResultDispatcher refreshListener = new ResultDispatcher(this, 2);
    public final ScrollListener scrollListener = new ScrollListener(this, 1);
    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this activity is
     * resumed.
     */
    public static HistoryActivity instance;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;
        switch (id) {
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            case R.id.action_refresh:
                this.loadTransactions(true);
                handled = true;
                break;
            case R.id.action_delete:
                String title = this.getString(R.string.clear_history_title);
                String message = this.getString(R.string.clear_history_message);

                List getDialog;
                // The clear dialog is offered only when at least one COMPLETED transaction exists;
                // a null or empty result shows a toast instead and still counts as handled.
                if ((getDialog = T4PushAuthentication.findByType(T4PushAuthSearchFilters.COMPLETED)) == null || getDialog.size() == 0) {
                    AppUtils.showCustomToastWithoutGravity(this, this.getString(R.string.clear_history_empty));
                    handled = true;
                    break;
                }

                // The completed list found above is handed to the positive-button listener.
                DialogFactory.createDialog(this, title, message,
                        new com.syvoto.time4eid.app.camera.DialogClickListener(this, getDialog, 2), new DialogClickListener(0)).show();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public final void onPause() {
        instance = null;
        super.onPause();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.setContentView(R.layout.history_layout);
        this.setActionBarTitle(this.getString(R.string.title_activity_history), true);
        this.handler = new Handler();
        this.setupViews();

        // Loading on open happens only when the launching intent asks for it, and passing false
        // leaves the swipe spinner off.
        if (intent.getBooleanExtra("refreshTransactions", false)) {
            this.loadTransactions(false);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        instance = this;
    }

    public final void setupViews() {
        if ((this.transactions = T4PushAuthentication.findByType(T4PushAuthSearchFilters.ALL)) == null) {
            this.transactions = new ArrayList();
        }

        this.transactionList = findViewById(R.id.transactionList);
        this.swipeRefresh = findViewById(R.id.swipe_container);
        this.adapter = new TransactionListAdapter(this, R.layout.ooblist_content, this.transactions);
        this.transactionList.setAdapter(this.adapter);
        this.transactionList.setOnItemClickListener(this.itemClickListener);
        this.transactionList.setOnItemLongClickListener(this.itemLongClickListener);
        this.transactionList.setOnScrollListener(this.scrollListener);

        // The selector is acid_green at alpha 128 of 255, about half opacity, drawn on top so the
        // row content shows through.
        final ColorDrawable cd = new ColorDrawable(ColorHelper.withAlpha(this.getResources().getColor(R.color.acid_green), 128));
        this.transactionList.setSelector(cd);
        this.transactionList.setDrawSelectorOnTop(true);
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
        this.swipeRefresh.setOnRefreshListener(this.refreshListener);
    }

    @Override
    public final void onBackPressed() {
        // Back always opens MainActivity and finishes this one instead of returning to whatever
        // was underneath.
        final Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    public final void loadTransactions(final boolean isManualTrigger) {
        synchronized (this) {
            // A count above zero means a load is already running, so repeated taps or swipes
            // return at once instead of stacking requests; the check and the set share one lock.
            if (HistoryActivity.pendingLoads > 0) {
                return;
            }

            // Starts at 1 as a guard so the count cannot reach zero while requests are still being
            // issued below; the guard is dropped after the last request is sent.
            HistoryActivity.pendingLoads = 1;
        }

        if (isManualTrigger) {
            this.swipeRefresh.setRefreshing(true);
        }

        final List l = T4PushAuthentication.findByStatus(T4PushAuthStatus.IN_PROGRESS);
        if (l != null && l.size() > 0) {
            final Iterator iterator = l.iterator();

            while (iterator.hasNext()) {
                final T4PushAuthentication oob = (T4PushAuthentication) iterator.next();
                if (oob == null) {
                    continue;
                }

                synchronized (this) {
                    // One count per in-progress item whose status is requested; null entries are
                    // skipped without counting.
                    ++HistoryActivity.pendingLoads;
                }
                oob.updateStatus(new HistoryResponseListener(this, isManualTrigger));
            }
        }

        synchronized (this) {
            // One more count for the pending-transactions fetch.
            ++HistoryActivity.pendingLoads;
        }

        T4PushAuthentication.getPendingTransactions(new HistoryResponseListener(this, isManualTrigger));


        synchronized (this) {
            // Drops the guard taken above. With two in-progress items the count goes 1, then 2 and
            // 3 for the status requests, 4 for the pending fetch, and back to 3 here, so this call
            // returns and the reload below runs only when the count has already fallen to zero.
            --HistoryActivity.pendingLoads;
            if (HistoryActivity.pendingLoads > 0) {
                return;
            }
        }

        if (isManualTrigger) {
            this.swipeRefresh.setRefreshing(false);
        }
        // The list is read again only after the count reaches zero, and refreshRunnable is then
        // posted to the handler.
        this.transactions = T4PushAuthentication.findByType(T4PushAuthSearchFilters.ALL);

        this.handler.post(this.refreshRunnable);
    }

    public final void confirmDelete(final T4PushAuthentication pushAuth) {
        // Asks for confirmation before deleting one transaction; the chosen item goes to
        // RejectionDialogClickListener.
        DialogFactory.createDialog(this, this.getString(R.string.delete_oob_title), this.getString(R.string.delete_oob_message),
                new RejectionDialogClickListener(this, pushAuth, 0), new DismissDialogClickListener(0)).show();
    }
}

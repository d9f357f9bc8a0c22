/*
 * Handles the replies to the history loads that HistoryActivity starts, through either callback
 * interface. Each reply decrements the activity's static pendingLoads counter. A reply that leaves
 * the counter at zero or below stops the refresh spinner if asked to, reloads every stored push
 * authentication into the activity and posts the activity's refresh runnable to its handler.
 * onResult runs the same steps but first shows a toast when the reply is an error.
 */
package app.listeners;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import app.ui.AppUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

public final class HistoryResponseListener implements ResponseCallback, ResultCallback
{
    public final HistoryActivity activity;
    /**
     * When true, the activity's swipe-refresh indicator is switched off once the last pending load
     * has answered.
     */
    public final boolean refreshOnFinish;

    public HistoryResponseListener(HistoryActivity activity, boolean refreshOnFinish)
    {
        this.activity = activity;
        this.refreshOnFinish = refreshOnFinish;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response)
    {
        synchronized (this)
        {
            // With two loads pending, the first reply leaves 1 and returns early, and the second
            // leaves 0 and goes on to reload the list.
            if (--HistoryActivity.pendingLoads > 0)
                return;
        }

        if (this.refreshOnFinish)
            this.activity.swipeRefresh.setRefreshing(false);

        this.activity.transactions = T4PushAuthentication.findByType(T4PushAuthSearchFilters.ALL);
        this.activity.handler.post(this.activity.refreshRunnable);
    }

    @Override
    public final void onResult(ServiceResponse response, Object context)
    {
        if (response.isError())
            AppUtils.showCustomToastWithoutGravity(this.activity, ErrorMessageHelper.getErrorMessage(response.statusCode, this.activity, response.message));

        synchronized (this)
        {
            if (--HistoryActivity.pendingLoads > 0)
                return;
        }

        if (this.refreshOnFinish)
            this.activity.swipeRefresh.setRefreshing(false);

        this.activity.transactions = T4PushAuthentication.findByType(T4PushAuthSearchFilters.ALL);
        this.activity.handler.post(this.activity.refreshRunnable);
    }
}

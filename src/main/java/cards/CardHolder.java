package cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.listeners.ResponseCallbacks;
import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import java.util.List;

/**
 * One class in two roles. A card view with its background drawable, whose padding makes room for
 * the shadow. Or a reply callback, picked by kind, with its caller in callback and a value in
 * extra: 25 the seeds of the pending tokens in extra were fetched with the code typed in
 * DeviceInsertCodeActivity (held by the flow callback); 27 the status of the push transaction
 * with id extra was refreshed for MainActivity; 29 the certificate issue was accepted from the
 * registration review (reported through ResponseCallbacks kind 2).
 */
public final class CardHolder implements ResponseCallback {
    public final Object callback;
    public final int kind;
    public final Object extra;
    public final Object view;
    public final Object drawable;

    public CardHolder(Object callback, int kind, Object extra) {
        this.callback = callback;
        this.kind = kind;
        this.extra = extra;
        this.view = null;
        this.drawable = null;
    }

    /** The card role: the card view and its background drawable. */
    public CardHolder(View view, Drawable drawable) {
        this.callback = null;
        this.kind = 0;
        this.extra = null;
        this.view = view;
        this.drawable = drawable;
    }

    /**
     * Pads the card's content inside the shadow.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        ((View) view).setPadding(left, top, right, bottom);
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            case 25: {
                DeviceInsertCodeActivity activity =
                        (DeviceInsertCodeActivity) ((app.auth.flow.ResponseCallback) callback).target;
                activity.dismissProgress();
                if (response.isError()) {
                    AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("numTokens", ((List) extra).size());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            case 27: {
                MainActivity activity = (MainActivity) callback;
                if (response.isError()) {
                    AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
                    return;
                }
                T4PushAuthentication pushAuth = T4PushAuthentication.findByTransactionId((String) extra);
                if (pushAuth != null) {
                    Intent intent = new Intent(activity, OobActivity.class);
                    intent.putExtra("transactionObj", pushAuth);
                    activity.startActivity(intent);
                }
                return;
            }
            default:
                new ResponseCallbacks(this, 2).onResponseReceived(response);
                return;
        }
    }
}

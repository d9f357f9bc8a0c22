package clicks;

import android.view.View;

import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;

/**
 * The confirm button of the enrollment details (kind 3): submits the enrollment.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final EnrollDetailsActivity activity;
    public final int kind;

    public ConfirmClickListener(EnrollDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.submitEnrollment();
    }
}

package app.tokens;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one push transaction row, looked up once per inflated row.
 */
public final class TransactionViewHolder {
    public LinearLayout layout;
    public TextView titleLabel;
    public TextView dateLabel;
    public TextView fromLabel;
    public TextView newLabel;
    public TextView errorLabel;
    public TextView expiredLabel;
    public TextView deniedLabel;
    public TextView approvedLabel;
    public TextView signedLabel;
    public TextView cancelLabel;
    public TextView retryLabel;
    public TextView msgReadLabel;
    public TextView msgCompletedLabel;
    public TextView inProgressLabel;
}

/*
 * Groups one ImageView and three TextViews for a card, without any logic.
 */
package app.tokens;

import android.widget.ImageView;
import android.widget.TextView;

public final class CardViewHolder {
    public ImageView iconView;
    public TextView subtitleView;
    public TextView titleView;
    public TextView valueView;
}

/*
 * Looks up a row's extraInfoName and extraInfoValue TextViews once at construction, so each bind
 * sets text without searching the layout again.
 */
package app.tokens;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.j1_2;

import com.syvoto.time4eid.app.R;

public final class ExtraInfoViewHolder extends j1_2 {
    public final TextView nameView;
    public final TextView valueView;

    public ExtraInfoViewHolder(LinearLayout layout) {
        super(layout);
        nameView = layout.findViewById(R.id.extraInfoName);
        valueView = layout.findViewById(R.id.extraInfoValue);
    }
}

/*
 * Caches the eight views of a token_list_item row by id in the constructor for TokenAdapter, which
 * resets and restyles them on each bind. It matches PlainTokenViewHolder field for field and also
 * implements TokenItemHolderContract. The layout must provide these ids with matching types, or
 * the casts throw ClassCastException when the holder is created.
 */
package app.tokens;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.j1_2;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;

import tokenlist.TokenItemHolderContract;

/**
 * a ViewHolder describes an item view and metadata about its place within the RecyclerView
 */
public final class TokenViewHolder extends j1_2 implements TokenItemHolderContract {

    public final ImageView serviceIcon;

    public final AutoResizeTextView titleView;

    public final AutoResizeTextView subtitleView;

    /**
     * Receives the OTP-area listener that TokenAdapter creates with the value 3.
     */
    public final RelativeLayout otpClickLayout;

    /**
     * Its click opens the card menu through TokenMenuListener; TokenAdapter hides it for the grey
     * statuses and shows it again on each reset.
     */
    public final RelativeLayout threeDotMenuLayout;

    public final RelativeLayout tokenCardLayout;

    public final RelativeLayout tokenStatusLayout;

    public final ImageView tokenStatusIcon;

    public TokenViewHolder(View view) {
        super(view);
        serviceIcon = (ImageView) view.findViewById(R.id.serviceIcon);
        titleView = (AutoResizeTextView) view.findViewById(R.id.title);
        subtitleView = (AutoResizeTextView) view.findViewById(R.id.subtitle);
        otpClickLayout = (RelativeLayout) view.findViewById(R.id.otpClickLayout);
        threeDotMenuLayout = (RelativeLayout) view.findViewById(R.id.threeDotMenuLayout);
        tokenCardLayout = (RelativeLayout) view.findViewById(R.id.tokenCardLayout);
        tokenStatusLayout = (RelativeLayout) view.findViewById(R.id.tokenStatusLayout);
        tokenStatusIcon = (ImageView) view.findViewById(R.id.tokenStatusIcon);
    }
}

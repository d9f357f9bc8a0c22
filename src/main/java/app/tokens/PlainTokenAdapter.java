/*
 * Binds a list of T4Token objects to token_list_item rows, showing each token's service title and
 * icon, its label as subtitle, and a click listener on the OTP area. When the token has no
 * service, or its service has no bitmap, a Google or company logo is picked from the provider
 * type. When a service bitmap exists, the raw ordinal of the token's status decides the card
 * background, the status badge and whether the icon is grayed. Unlike TokenAdapter, it binds the
 * listed token object as is, with no new lookup by id.
 */
package app.tokens;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j0_2;
import androidx.recyclerview.widget.j1_2;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.List;

import app.listeners.TokenBaseActivity;
import app.ui.AppUtils;

/**
 * Adapter for a plain list of {@link T4Token}s; the card menu is hidden.
 */
public final class PlainTokenAdapter extends j0_2 {

    public final TokenBaseActivity host;

    /**
     * List of T4Token; position indexes it directly and its size is the item count.
     */
    public final List tokens;

    public PlainTokenAdapter(final TokenBaseActivity host, final List tokens) {
    	super();
        this.host = host;
        this.tokens = tokens;
    }

    @Override
	public final int a() {
        return tokens.size();
    }

    @Override
	public final void c(final j1_2 anyViewHolder, final int pos) {
        PlainTokenViewHolder holder = (PlainTokenViewHolder) anyViewHolder;
        T4Token token = (T4Token) tokens.get(pos);

        T4Service service = token.getService();
        ImageView serviceIcon = holder.serviceIcon;
        TokenBaseActivity host = this.host;
        TextView titleView = holder.titleView;

        // Without a service the title falls back from the token's service name to unknown_service;
        // a token whose service name is null shows unknown_service.
        if (service == null) {
            String serviceName = token.getServiceName();
            String text;
            if (serviceName == null) {
                text = host.getString(R.string.unknown_service);
            } else {
                text = serviceName;
            }
            titleView.setText(text);

            // Only the Google provider type gets the Google logo; every other provider type shows
            // the company logo.
            if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE) {
                Resources resources = host.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.logo_google);
                serviceIcon.setImageDrawable(drawable);
            } else {
			Resources resources = host.getResources();
		        	Drawable drawable = resources.getDrawable(R.drawable.logo_company);
		        	serviceIcon.setImageDrawable(drawable);
			}
        } else {
            String nominalValue = service.serviceLabel;
            // An empty service label falls back to the unknown service title.
            if (!TextUtils.isEmpty(nominalValue)) {
                titleView.setText(nominalValue);
            } else {
                titleView.setText(host.getString(R.string.unknown_service));
            }

            Bitmap bitmap = null;
            T4Bitmap icon = service.icon;
            if (icon != null) {
                bitmap = icon.getBitmap();
            }

			// Each binding starts from a plain card with no status icon.
			holder.tokenStatusIcon.setVisibility(View.GONE);
			// Holders are reused, so without this reset a row that last showed a grey, badged card
			// would keep that look when rebound to a token with no status case.
			holder.tokenStatusLayout.setVisibility(View.GONE);
			holder.tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.white));

			if (bitmap != null) {
				// ordinal() follows the declaration order of T4TokenStatus, so reordering that
				// enum changes which case each status reaches.
				int statusOrdinal = token.getStatus().ordinal();
				// Set by the grey cases so the icon is converted once after the switch rather than
				// in each case.
				boolean setGrayscale = false;
				View tokenCardLayout = holder.tokenCardLayout;
				View tokenStatusLayout = holder.tokenStatusLayout;
				ImageView tokenStatusIcon = holder.tokenStatusIcon;

				// cases are T4TokenStatus ordinals
				switch (statusOrdinal) {
					// Raw ordinals follow the enum's declaration order. Ordinals 3 and 7 show a
					// plain white card. Ordinal 8 has no case here and keeps the plain card set above.
					case 3:
						tokenStatusIcon.setVisibility(View.GONE);
						tokenStatusLayout.setVisibility(View.GONE);
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.white));
						break;

					// Both ordinals share the resync badge; the other grey cases differ from this
					// one only in the badge drawable.
					case 5:
					case 6:
						setGrayscale = true;
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.selector_grey));
						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.token_status_resync));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						break;

					case 0:
						setGrayscale = true;
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.selector_grey));
						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.token_status_notfound));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						break;

					case 4:
						setGrayscale = true;
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.selector_grey));
						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.token_status_locked));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						break;

					case 2:
						setGrayscale = true;
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.selector_grey));
						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.token_status_disabled));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						break;

					case 7:
						tokenStatusIcon.setVisibility(View.GONE);
						tokenStatusLayout.setVisibility(View.GONE);
						tokenCardLayout.setBackgroundColor(host.getResources().getColor(R.color.white));
						break;

					default:
						break;
				}

				// For example a token whose status ordinal is 4 gets a grey card, the locked badge
				// and the bitmap returned by AppUtils.toGrayscale.
				if (setGrayscale) {
					bitmap = AppUtils.toGrayscale(bitmap);
				}

				// The menu layout is set here only on the bitmap path; rows without a service
				// bitmap leave its visibility unchanged.
				RelativeLayout threeDotsMenu = holder.threeDotMenuLayout;
				threeDotsMenu.setVisibility(View.GONE);

				// Checked again because toGrayscale's result replaces bitmap; if that is null, the
				// service icon keeps the drawable it already had.
				if (bitmap != null) {
					Resources resources = host.getResources();
                    			BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
					serviceIcon.setImageDrawable(bitmapDrawable);
                			}
			} else if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE){
				Resources resources = host.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_google);
				serviceIcon.setImageDrawable(drawable);
			} else {
				Resources resources = host.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_company);
				serviceIcon.setImageDrawable(drawable);
			}
        }

        // The subtitle is always the token label, whichever branch set the title and icon.
        String subtitle = token.getLabel();
        AutoResizeTextView subtitleView = holder.subtitleView;
        subtitleView.setText(subtitle);

        // A new listener per bind carries this adapter, the value 4 and this row's token, so a
        // click acts on the token last bound to this holder.
        View.OnClickListener clickListener = new app.listeners.ScreenClickListener(this, 4, token);
        RelativeLayout otpClickLayout = holder.otpClickLayout;
        otpClickLayout.setOnClickListener(clickListener);
    }

    /**
     * Inflates token_list_item, the same layout TokenAdapter uses, without attaching it, and wraps
     * it in a PlainTokenViewHolder.
     */
    @Override
	public final j1_2 d(final RecyclerView parent) {
		LayoutInflater from = LayoutInflater.from(parent.getContext());
		int layout = R.layout.token_list_item;
        View v = from.inflate(layout, parent, false);
        return new PlainTokenViewHolder(v);
    }
}

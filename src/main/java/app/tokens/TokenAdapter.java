/*
 * Binds the main screen's token list to token_list_item rows, but reads each row's data from a
 * fresh T4Token.find by the listed token's id, so the card shows the stored token rather than the
 * list element. Each bind first resets the card to white with no badge and a visible three-dot
 * menu, then sets the title from the service label, the service name or unknown_service. The icon
 * comes from the service bitmap or the provider logo. With a bitmap, the status ordinal may grey
 * the card, gray the icon, show a badge and hide the menu.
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
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.List;

import tokenlist.TokenItemSource;
import app.ui.AppUtils;

/**
 * Adapter class for list of tokens
 */
public final class TokenAdapter extends j0_2 implements TokenItemSource {

    /**
     * Constant 0, set in the static block; TokenMenuListener reads it in its error handlers.
     */
    public static final int defaultCode;

    /**
     * Host screen used for resources and strings; TokenMenuListener also uses it as the popup's
     * context and for the activate title.
     */
    public final MainActivity activity;

    public final List tokens;

    static {
        defaultCode = 0;
    }

    public TokenAdapter(final MainActivity activity, final List tokens) {
    	super();
        this.activity = activity;
        this.tokens = tokens;
    }

    @Override
	public final int a() {
        return tokens.size();
    }

    @Override
	public final void c(final j1_2 anyViewHolder, final int pos) {
        TokenViewHolder holder = (TokenViewHolder) anyViewHolder;

        T4Token listToken = (T4Token) tokens.get(pos);
        T4TokenId tokenId = listToken.getTokenId();
        // The row is built from the token found by id, and the result is used without a check, so
        // find must return a token for every listed id.
        T4Token token = T4Token.find(tokenId);

        T4Service service = token.getService();
		ImageView serviceIcon = holder.serviceIcon;
        TextView titleView = holder.titleView;
        View threeDots = holder.threeDotMenuLayout;
        // Reset first because holders are recycled: a row that last showed a disabled token would
        // otherwise keep its grey card, badge and hidden menu.
        holder.tokenStatusIcon.setVisibility(View.GONE);
        holder.tokenStatusLayout.setVisibility(View.GONE);
        threeDots.setVisibility(View.VISIBLE);
        holder.tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

        if (service == null) {
			String serviceName = token.getServiceName();
			String text;
			if (serviceName == null) {
				text = activity.getString(R.string.unknown_service);
			} else {
				text = serviceName;
			}
			titleView.setText(text);

			if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE) {
				Resources resources = activity.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_google);
				serviceIcon.setImageDrawable(drawable);
			} else {
				Resources resources = activity.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_company);
				serviceIcon.setImageDrawable(drawable);
			}
        } else {
			String serviceNameFromLibrary = service.serviceLabel;
			// An empty service label falls back to the token's service name and then to the
			// unknown-service string.
			if (!TextUtils.isEmpty(serviceNameFromLibrary)) {
				titleView.setText(serviceNameFromLibrary);
			} else {
				String fallbackName = token.getServiceName();
				titleView.setText(fallbackName == null ? activity.getString(R.string.unknown_service) : fallbackName);
			}

			Bitmap bitmap = null;
			T4Bitmap icon = service.icon;
			if (icon != null) {
				bitmap = icon.getBitmap();
			}

			// Only a service bitmap leads to the status switch; without one, the provider logo is
			// shown and the card keeps the white reset state.
			if (bitmap != null) {
				// Raw ordinal, so cases follow the declaration order of T4TokenStatus; an ordinal
				// with no case, such as 1, keeps the reset state.
				int statusOrdinal = token.getStatus().ordinal();
				View tokenCardLayout = holder.tokenCardLayout;
				View tokenStatusLayout = holder.tokenStatusLayout;
				ImageView tokenStatusIcon = holder.tokenStatusIcon;

				// cases are T4TokenStatus ordinals
				switch (statusOrdinal) {
					// Writes the same state as the reset above, so ordinals 3 and 7 look like an
					// uncased status.
					case 3:
						tokenStatusIcon.setVisibility(View.GONE);
						tokenStatusLayout.setVisibility(View.GONE);
						threeDots.setVisibility(View.VISIBLE);
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
						break;

					// Grey cases convert bitmap before it is wrapped below and hide the menu; for
					// example ordinal 4 shows a gray icon, the locked badge and no menu.
					case 5:
					case 6:
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.selector_grey));
						bitmap = AppUtils.toGrayscale(bitmap);

						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.token_status_resync));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						threeDots.setVisibility(View.GONE);
						break;

					case 0:
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.selector_grey));
						bitmap = AppUtils.toGrayscale(bitmap);

						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.token_status_notfound));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						threeDots.setVisibility(View.GONE);
						break;

					case 4:
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.selector_grey));
						bitmap = AppUtils.toGrayscale(bitmap);

						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.token_status_locked));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						threeDots.setVisibility(View.GONE);
						break;

					case 2:
					// Ordinal 8 shares the disabled badge here, while PlainTokenAdapter has no
					// case for it.
					case 8:
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.selector_grey));
						bitmap = AppUtils.toGrayscale(bitmap);

						tokenStatusLayout.setVisibility(View.VISIBLE);
						tokenStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.token_status_disabled));
						tokenStatusIcon.setVisibility(View.VISIBLE);
						threeDots.setVisibility(View.GONE);
						break;

					case 7:
						tokenStatusIcon.setVisibility(View.GONE);
						tokenStatusLayout.setVisibility(View.GONE);
						threeDots.setVisibility(View.VISIBLE);
						tokenCardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
						break;

					default:
						break;
				}

				// Wraps whichever bitmap the switch left, either gray or the original.
				Resources resources1 = activity.getResources();
				BitmapDrawable bitmapDrawable = new BitmapDrawable(resources1, bitmap);
				serviceIcon.setImageDrawable(bitmapDrawable);
			} else if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE){
				Resources resources = activity.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_google);
				serviceIcon.setImageDrawable(drawable);
			} else {
				Resources resources = activity.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.logo_company);
				serviceIcon.setImageDrawable(drawable);
			}
        }

        String subtitle = token.getLabel();
        AutoResizeTextView subtitleView1 = holder.subtitleView;
        subtitleView1.setText(subtitle);

        // A new OTP-area listener per bind carries this adapter, the value 3 and the token found
        // by id.
        View.OnClickListener authenticationListener = new app.listeners.ScreenClickListener(this, 3, token);
        RelativeLayout otpClickLayout = holder.otpClickLayout;
        otpClickLayout.setOnClickListener(authenticationListener);

        // The menu listener gets otpClickLayout as well as the token, and it is attached even when
        // a grey status has hidden the menu.
        View.OnClickListener menuListener = new TokenMenuListener(this, token, otpClickLayout);
        threeDots.setOnClickListener(menuListener);
    }

    /**
     * Inflates token_list_item without attaching it and wraps it in a TokenViewHolder.
     */
    @Override
	public final j1_2 d(final RecyclerView parent) {
		LayoutInflater from = LayoutInflater.from(parent.getContext());
		int layout = R.layout.token_list_item;
        View v = from.inflate(layout, parent, false);
        return new TokenViewHolder(v);
    }
}

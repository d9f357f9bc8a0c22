/*
 * Binds a list of CredentialInfo entries to rows inflated from credential_list_item, one row per
 * entry. For each row the binding resolves a service and a token label, preferring data from the
 * stored token found through T4Token.find on the entry's token id. When no service is found, it
 * falls back to strings and drawables indexed by the delivery mode's integer value. It records in
 * cardByView which entry each cell layout currently shows, then attaches a new
 * CredentialClickAction holding this adapter to that layout.
 */
package app.tokens;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j0_2;
import androidx.recyclerview.widget.j1_2;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4OtpDeliveryMode;
import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;
import com.syvoto.time4eid.sdk.v2.models.T4Bitmap;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.HashMap;
import java.util.List;

import app.credential.CredentialSelectionListener;
import app.listeners.TokenBaseActivity;
import app.monitor.CredentialClickAction;

/**
 * Adapter class for the Credential list
 */
public final class CredentialAdapter extends j0_2 {

    public final TokenBaseActivity host;

    /**
     * Backing list of CredentialInfo; its size is the item count from a() and c() indexes it
     * directly by position.
     */
    public final List credentials;

    /**
     * Maps each bound cell layout View to the CredentialInfo it shows; keys are the reused layout
     * views, so a rebind overwrites that view's earlier entry instead of adding one per position.
     */
    public final HashMap cardByView;

    public final CredentialSelectionListener listener;

    public CredentialAdapter(TokenBaseActivity host, List credentials, CredentialSelectionListener clickListener) {
        super();

        this.host = host;
        this.credentials = credentials;
        this.listener = clickListener;
		this.cardByView = new HashMap();
    }

    @Override
    public final int a() {
        return credentials.size();
    }

    /**
     * Fills one row: applies the medium font to the three text views, resolves service, label and
     * icons, records the row in cardByView and sets a fresh click action.
     */
    @Override
    public final void c(j1_2 anyViewHolder, int pos) {
        CredentialViewHolder holder = (CredentialViewHolder) anyViewHolder;

        CredentialInfo entry = (CredentialInfo) this.credentials.get(pos);
        TokenBaseActivity host = this.host;
        TextView serviceName = holder.serviceName;
        Typeface typeFace = AppHelpers.mediumFont(host);
        serviceName.setTypeface(typeFace);

        TextView tokenLabel = holder.tokenLabel;
        Typeface typeFace1 = AppHelpers.mediumFont(host);
        tokenLabel.setTypeface(typeFace1);

        TextView credentialAlias = holder.credentialAlias;
        Typeface typeFace2 = AppHelpers.mediumFont(host);
        credentialAlias.setTypeface(typeFace2);

        String token = null;
        T4Service service = entry.serviceEntry;

        T4TokenId tokenId = entry.tokenId;
        T4OtpDeliveryMode mode = entry.otpMode;

        // Only an App-mode entry with no service of its own takes the service from the stored
        // token; if that token is found, both its service and its label are used.
        if (service == null && mode == T4OtpDeliveryMode.App) {
			T4Token t = T4Token.find(tokenId);
			if (t != null) {
				service = t.getService();
				token = t.getLabel();
			}
        }

		// For other modes, or when the first lookup found nothing, the label still comes from the
		// stored token if one exists; otherwise token stays null and the entry's labelToken is
		// shown below.
		if (token == null) {
			T4Token tok = T4Token.find(tokenId);
			if (tok != null) {
				token = tok.getLabel();
			}
		}

        T4Bitmap serviceIcon = null;
        // modeInt indexes both the otpDeliveryModes string array and the otpModeDrawings typed
        // array, so both resources need an entry for every value toInt can return.
        int modeInt = mode.toInt();
        // Without a service the title is the delivery mode's name and serviceIcon stays null,
        // which makes the mode drawing the service icon below.
        if (service == null) {
            Resources res = host.getResources();

            String[] modes = res.getStringArray(R.array.otpDeliveryModes);
            String serviceNameText = modes[modeInt];
            serviceName.setText(serviceNameText);

        } else {
            serviceIcon = service.icon;
            String serviceNameText = service.serviceLabel;
            serviceName.setText(serviceNameText);
        }

        if (token == null) {
            String tokenText = entry.labelToken;
            tokenLabel.setText(tokenText);
        } else {
            tokenLabel.setText(token);
        }

        Resources resources = host.getResources();
        // Both icons read from this TypedArray before recycle(), so no read may be moved after
        // that call.
        TypedArray drawings = resources.obtainTypedArray(R.array.otpModeDrawings);

        ImageView serviceIconView = holder.serviceIcon;
        // The service's own bitmap wins; otherwise the mode drawing is used, with 0 as the
        // fallback id when the array has no resource at that index.
        if (serviceIcon == null) {
            int resId = drawings.getResourceId(modeInt, 0);
            serviceIconView.setImageResource(resId);
        } else {
			Bitmap bitmap = serviceIcon.getBitmap();
			serviceIconView.setImageBitmap(bitmap);
        }

		String alias = entry.alias;
		credentialAlias.setText(alias);

        // The OTP type icon always shows the mode drawing, even when the service icon is a bitmap.
        int otpIcon = drawings.getResourceId(modeInt, 0);
        ImageView otpTypeIcon = holder.otpTypeIcon;
        otpTypeIcon.setImageResource(otpIcon);

        drawings.recycle();

		HashMap byView = this.cardByView;
        View cellLayout = holder.credentialCellLayout;
        byView.put(cellLayout, entry);

        // A new click action is created on every bind; it receives this adapter and the value 8,
        // not the entry.
        CredentialClickAction clickAction = new CredentialClickAction(this, 8);
        cellLayout.setOnClickListener(clickAction);
    }

    /**
     * Inflates credential_list_item without attaching it to parent, since the RecyclerView adds
     * the row itself, and wraps it in a CredentialViewHolder.
     */
    @Override
	public final j1_2 d(RecyclerView parent) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        int res = R.layout.credential_list_item;
        View v = from.inflate(res, parent, false);
        return new CredentialViewHolder(v);
    }
}

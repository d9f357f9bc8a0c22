/*
 * Looks up the six views of one credential row once, when the holder is created, so binding
 * reaches them through final fields instead of searching the view tree. The casts need
 * credential_list_item to declare these ids with matching types, AutoResizeTextView for the three
 * texts; a mismatch throws ClassCastException here.
 */
package app.tokens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.j1_2;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.widget.AutoResizeTextView;

/**
 * Holder for the Credential list. Contains all the different UI elements to be displayed for a Credential.
 */
public final class CredentialViewHolder extends j1_2 {

    public final ImageView serviceIcon;

    public final AutoResizeTextView serviceName;

    public final AutoResizeTextView tokenLabel;

    public final AutoResizeTextView credentialAlias;

    public final ImageView otpTypeIcon;

    /**
     * Click target for the row; CredentialAdapter also uses it as the key in cardByView.
     */
    public final LinearLayout credentialCellLayout;

	public CredentialViewHolder(View view) {
		super(view);

		serviceIcon = (ImageView) view.findViewById(R.id.serviceIcon);

		serviceName = (AutoResizeTextView) view.findViewById(R.id.serviceName);

		tokenLabel = (AutoResizeTextView) view.findViewById(R.id.tokenLabel);

		credentialAlias = (AutoResizeTextView) view.findViewById(R.id.credentialAlias);

		otpTypeIcon = (ImageView) view.findViewById(R.id.otpTypeIcon);

		credentialCellLayout = (LinearLayout) view.findViewById(R.id.credentialCellLayout);
	}
}

/*
 * Fragment that shows a token's service header for the user to confirm, and submits an out-of-band
 * authentication result. onCreate parses the "t4TokenId" JSON argument and looks the token up into
 * t4Token. onCreateView then inflates the layout and calls setupView, which reads that field to
 * fill in the name, icon, background colour and label. submitOob, called from outside this class,
 * copies the token's OTP identity into the "transactionObj" push item, refuses if the next OTP is
 * not yet available, and sends the "oobWizardResult" array. Its callback then shows an error or
 * opens HistoryActivity.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.models.SerializableJSONArray;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import callbacks.ResponseCallback;

import app.listeners.TokenBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppUtils;

/**
 * Wizard step that shows the token's service data for confirmation.
 */
public class ConfirmTokenStep extends Fragment {

    private static final String TAG = ConfirmTokenStep.class.getName();

    private View serviceHeader;
    private TextView serviceText, serviceLabel;
    private ImageView serviceIcon;
    /**
     * Stays null if the JSON argument fails to parse or if find returns nothing; setupView treats
     * null as fatal.
     */
    private T4Token t4Token;

    private void setupView(View view) {
        serviceHeader = (View) view.findViewById(R.id.serviceHeader);
        serviceText = (TextView) view.findViewById(R.id.serviceName);
        serviceLabel = (TextView) view.findViewById(R.id.serviceLabel);
        serviceIcon = (ImageView) view.findViewById(R.id.serviceIcon);

        serviceText.setTypeface(AppHelpers.regularFont(getActivity()));
        serviceLabel.setTypeface(AppHelpers.lightFont(getActivity()));

        // Leaves the view before any service data or the action bar title is touched.
        if (t4Token == null) {
            AppUtils.showCustomToastWithoutGravity(getActivity(), getString(R.string.error_fatal));
            ((TokenBaseActivity) getActivity()).popFragment();
            return;
        }

        T4Service service = t4Token.getService();
        // Without a service the header keeps its layout defaults and the token label is not shown,
        // but the title below is still set.
        if (service != null) {
            serviceText.setText(service.serviceLabel);
            if (service.icon != null)
                serviceIcon.setImageBitmap(service.icon.getBitmap());
            else
                serviceIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_company));
            String serviceColor = service.bgColor;
            if (TextUtils.isEmpty(serviceColor)) {
                // use theme default
                serviceHeader.setBackgroundColor(getResources().getColor(R.color.theme_color));
            } else {
                // Color.parseColor throws for strings it cannot read, such as "#12"; the header
                // then keeps whatever background it already had.
                try {
                    serviceHeader.setBackgroundColor(Color.parseColor(serviceColor));
                } catch (Exception e) {
                    Log.e(TAG, "Error in parsing color: " + e.getLocalizedMessage());
                }
            }
            // Shows the token's own label under the service name.
            serviceLabel.setText(t4Token.getLabel());

        }
        ((TokenBaseActivity) getActivity()).setActionBarTitle(getString(R.string.menu_confirm), true);
    }

    @Override
    public u1.b_2 getDefaultViewModelCreationExtras() {
        return u1.a_2.b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            JSONObject json = new JSONObject(getArguments().getString("t4TokenId"));
            t4Token = T4Token.find(T4TokenId.fromJson(json));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            // On malformed JSON, shows the error text for code -102 and pops this fragment,
            // leaving t4Token null.
            AppUtils.showCustomToast(getActivity(), ErrorMessageHelper.getErrorMessage(-102, getActivity(), null));
            ((TokenBaseActivity) getActivity()).popFragment();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_confirmtoken_layout, container, false);
        FrameLayout l = (FrameLayout) view.findViewById(R.id.confirmLayout);
        // Makes the confirm layout fill its parent, whatever the inflated params were.
        l.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setupView(view);

        return view;
    }

    /**
     * Needs t4Token to be set; returns silently if either argument is missing.
     */
    public void submitOob() {
        T4PushAuthentication pushItem = (T4PushAuthentication) getArguments().getSerializable("transactionObj");
        SerializableJSONArray oobWizardResult = (SerializableJSONArray) getArguments().getSerializable("oobWizardResult");

        if (pushItem == null || oobWizardResult == null) {
            return;
        }

        // The OTP id and provider are copied first, so tId below pairs this token's identity with
        // the push item's unique identifier.
        pushItem.setOtpId(t4Token.getTokenId().getOtpId());
        pushItem.setOtpProvider(t4Token.getTokenId().getOtpProvider());

        /*
         * If the token cannot produce a new OTP yet, tell the user how many seconds to wait
         */
        T4TokenId tId = new T4TokenId(pushItem.getOtpId(), pushItem.getOtpProvider(), pushItem.getUniqueTokenIdentifier());
        T4Token t = T4Token.find(tId);
        if (t != null) {
            // Integer division truncates: a next-available time 12,500 ms ahead gives 12 and the
            // toast names 12 seconds, while 800 ms ahead gives 0 and submission goes ahead.
            long diff = (t.getNextOtpAvailableTime() - System.currentTimeMillis()) / 1000L;
            if (diff > 0) {
                AppUtils.showCustomToastWithoutGravity(getActivity(), getString(R.string.next_otp_available, diff));
                return;
            }
        }

        ((TokenBaseActivity) getActivity()).showProgress();

        // The wizard's JSON array is sent for tId, and the outcome arrives asynchronously in the
        // callback.
        pushItem.setResult(tId, null, true, oobWizardResult.getJSONArray(),
                getActivity(), new ResponseCallback() {

                    @Override
                    public void onResponseReceived(ServiceResponse response) {
                        ((TokenBaseActivity) getActivity()).dismissProgress();
                        // Errors are shown using the status code and the server message; success
                        // opens the history screen instead.
                        if (response.isError()) {
                            AppUtils.showCustomToastWithoutGravity(getActivity(),
                                    ErrorMessageHelper.getErrorMessage(response.statusCode, getActivity(), response.message));
                        } else {
                            Intent i = new Intent(getActivity(), HistoryActivity.class);
                            startActivity(i);
                        }
                    }
                });
    }
}

/*
 * Binds a list of device JSON objects to list rows. Each row shows an icon chosen from the device
 * label, the label itself, an OS string taken from "soVersion" and the token count from
 * "tokenCount". The row whose "cid" matches the CID read once in the constructor gets " *" after
 * its label. getView, getCount and getItem all read the held list, so setDeviceList changes what
 * they return.
 */
package com.syvoto.time4eid.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.remote.callbacks.T4ID;
import app.tokens.CardViewHolder;

public class DeviceListAdapter extends ArrayAdapter<JSONObject> implements Serializable {

    /**
     * The same list object handed to the superclass; getView, getCount and getItem read this
     * field.
     */
    private List<JSONObject> mDeviceList;
    /**
     * Read only once, at construction, and compared with each device's "cid" to mark the current
     * device.
     */
    private String mDeviceCid;

    /**
     * Constructor. Associate DeviceListAdapter with the context.
     *
     * @param context The context.
     * @param textViewResourceId The resource indicating what views to inflate.
     * @param objects A list of devices.
     */
    public DeviceListAdapter(Context context, int textViewResourceId, List<JSONObject> objects) {
        super(context, textViewResourceId, objects);
        mDeviceList = objects;
        // Retrieve current CID

        T4ID.getSdkSession();
        // Because the CID is fetched only here, a later change to it is not reflected until a new
        // adapter is built.
        mDeviceCid = ConfigStore.getOrCreateCid();

    }

    public List<JSONObject> getDeviceList() {
        return mDeviceList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // Get the data item for this position
        // Check if an existing view is being reused, otherwise inflate the view.
        // The ViewHolder pattern is used as a performance improvement for the ListView.
        CardViewHolder viewHolder; // view lookup cache stored in tag
        // A recycled row already carries its holder as the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.device_list_content, parent, false);
            viewHolder = new CardViewHolder();
            viewHolder.iconView = (ImageView) view.findViewById(R.id.deviceTypeImage);
            viewHolder.subtitleView = (TextView) view.findViewById(R.id.deviceOsLabel);
            viewHolder.valueView = (TextView) view.findViewById(R.id.numTokensLabel);
            viewHolder.titleView = (TextView) view.findViewById(R.id.deviceLabel);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CardViewHolder) view.getTag();
        }
        JSONObject device = mDeviceList.get(position);
        // The placeholder stays when "label" is absent, because getString throws JSONException for
        // a missing key.
        String label = "<unknown>";
        try {
            label = device.getString("label");
        } catch (JSONException e) {
        }

        // device icon chosen from the label
        int iconId = R.drawable.mobile_generic;
        // Upper-casing makes the match case-insensitive: "My iPhone" becomes "MY IPHONE" and gets
        // the iPhone icon. The iPhone test runs before the iPad test, and "<unknown>" falls
        // through to the generic icon.
        if (label.toUpperCase().contains("IPHONE")) {
            iconId = R.drawable.mobile_iphone;
        } else if (label.toUpperCase().contains("IPAD")) {
            iconId = R.drawable.mobile_ipad;
        }
        viewHolder.iconView.setImageResource(iconId);
        try {
            // The icon is already chosen, so the appended " *" never affects it; "Pixel" becomes
            // "Pixel *" for the current device. A missing "cid" is logged and leaves the label as
            // it is.
            if( device.getString("cid").equals(mDeviceCid)) {
                label = label.concat(" *");
            }
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.app.adapter.DeviceListAdapter", e.getLocalizedMessage());
        }
        viewHolder.titleView.setText(label);
        String osVersion = "";
        try {
            osVersion = device.getString("soVersion");
        } catch (JSONException ignore) {
        }
        // "Android/13" becomes "Android 13" and "iOS/16/x" becomes "iOS 16". A string without "/",
        // including the empty default, yields one element and is shown unchanged.
        String[] osVersionArray = osVersion.split("/");
        if (osVersionArray.length >= 2) {
            osVersion = osVersionArray[0] + " " + osVersionArray[1];
        }
        viewHolder.subtitleView.setText(osVersion);
        int numTokens = 0;
        try {
            // A missing or non-integer "tokenCount" leaves 0.
            numTokens = device.getInt("tokenCount");
        } catch (JSONException ignore) {
        }
        viewHolder.valueView.setText(String.format(Locale.getDefault(), "%d", numTokens));

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Only the field is replaced; the method does not call notifyDataSetChanged.
     */
    public void setDeviceList(List<JSONObject> mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mDeviceList.get(position);
    }

}

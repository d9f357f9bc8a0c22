/*
 * Lists devices that arrive as a JSON array string in the "deviceList" extra. Each array entry
 * becomes a JSONObject in deviceList, which DeviceListAdapter shows in the ListView, and taps go
 * to itemClickListener. When an activity started with request code 1 returns RESULT_OK, its
 * "numTokens" count is passed on as this activity's own result and the screen closes. Back and the
 * home action both open SettingsActivity instead of returning. The static fetchMultiSeed helper
 * requests seeds for one device's challenges without protection.
 */
package com.syvoto.time4eid.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import app.listeners.ListItemClickListener;

import app.listeners.TokenBaseActivity;

import callbacks.ResponseCallback;

import app.listeners.MultiSeedCallback;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.adapter.DeviceListAdapter;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesActivity extends TokenBaseActivity  {
    public ArrayList deviceList;
    public ListView devicesList;
    public DeviceListAdapter adapter;

    public List devices;

    public static int defaultRequestCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.devices_layout);

        setActionBarTitle(getString(R.string.title_devices_page), true);

        final Handler handler = new Handler();

        Intent intent = getIntent();
        String jsonDeviceList = intent.getStringExtra("deviceList");
        deviceList = new ArrayList();


        // A malformed array only shows a toast. Entries parsed before the bad one stay in
        // deviceList, so the list can be partial or empty but is never null.
        try {
            JSONArray jsonDevices = new JSONArray(jsonDeviceList);
            for(int i=0; i<jsonDevices.length(); i++) {
                JSONObject jsonObject = jsonDevices.getJSONObject(i);
                deviceList.add(jsonObject);
            }


        } catch (JSONException e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        // The adapter is given this same deviceList instance.
        adapter = new DeviceListAdapter(this, R.layout.device_list_content, deviceList);

        devicesList = (ListView)findViewById(R.id.devicesList);
        devicesList.setAdapter(adapter);
        devicesList.setOnItemClickListener(itemClickListener);
        devicesList.setDrawSelectorOnTop(true);


    }


    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * already exists when onCreate attaches it.
     */
    public final ListItemClickListener itemClickListener = new ListItemClickListener(this, 2);



    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //Ensure we are in the right case (request 1 and a success)
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 with RESULT_OK is handled. Other codes and cancelled results leave
        // this screen open. A missing "numTokens" extra is forwarded as 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int numTokens = intent.getIntExtra("numTokens", 0);

                Intent data = new Intent();

                data.putExtra("numTokens", numTokens);

                setResult(Activity.RESULT_OK, data);

                finish();
            }
        }

    }


    public static void fetchMultiSeed(final TokenBaseActivity caller, final String deviceId, List challenges, final ResponseCallback callback) {

        // Always requests T4_PROTECTION_NONE and wraps the caller's callback in a
        // MultiSeedCallback together with the caller.
        T4Token.getMultiSeed(deviceId, challenges, T4ProtectionType.T4_PROTECTION_NONE, null, false, 0, caller, new MultiSeedCallback(callback, caller, 26));
    }

    @Override
    public final void onBackPressed() {

        // Back does not return to the previous screen. It starts SettingsActivity and finishes,
        // and because no setResult was made the caller gets the default RESULT_CANCELED.
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed, so both ways out end on the settings
                // screen.
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }





}

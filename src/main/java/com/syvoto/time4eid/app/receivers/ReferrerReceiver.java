/*
 * Handles a broadcast that carries a "referrer" extra. It unwraps the extra in three layers (URL
 * decoding, then Base64, then UTF-8 text) to get a URI, and starts the registration activity with
 * that URI as its data. A missing extra or any failed step ends processing without doing anything.
 * A static field on the application class keeps the first decoded referrer, so once that field is
 * set, later broadcasts are ignored.
 */
package com.syvoto.time4eid.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String referrer = extras.getString("referrer");
        if (referrer == null) {
            return;
        }

        String urlDecoded;
        try {
            urlDecoded = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ReferrerReceiver", e.getLocalizedMessage());
            return;
        }
        byte[] b64;
        try {
            // Any decoding failure, such as bad padding or characters outside the alphabet, is
            // caught and turned into null so that the check below stops processing.
            b64 = Base64.decode(urlDecoded, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("ReferrerReceiver", e.getLocalizedMessage());
            b64 = null;
        }
        if (b64 == null) {
            return;
        }

        String decoded;
        try {
            decoded = new String(b64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ReferrerReceiver", e.getLocalizedMessage());
            return;
        }
        Uri uri = Uri.parse(decoded);
        if (uri == null) {
            return;
        }

        // check if was already handled
        boolean duplicate = false;
        Context app = Time4eIDApp.context;
        // Locking on the application class makes the check and the set one atomic step, so two
        // overlapping broadcasts cannot both find the field empty and both start the activity.
        synchronized (Time4eIDApp.class) {
            if (Time4eIDApp.cachedName == null) {
                Time4eIDApp.cachedName = decoded;
            } else {
                duplicate = true;
            }
        }
        if (duplicate) {
            return;
        }

        Intent intent2 = new Intent(context, RegSchemaT4idActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's context, not from
        // an activity.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setData(uri);
        context.startActivity(intent2);
    }
}

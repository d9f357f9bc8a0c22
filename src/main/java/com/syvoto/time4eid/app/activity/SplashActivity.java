/*
 * Decides which screen opens at launch. If the first clipboard item is plain text that parses to a
 * URI whose host matches the domain of the SDK session's primary or secondary server, the activity
 * clears the clipboard, records the text once in Time4eIDApp.cachedName and forwards the URI to
 * RegSchemaT4idActivity. In every other case it opens MainActivity when a logged-in phone number
 * exists and the remember-me preference is on, and LoginActivity otherwise. Either way it finishes
 * itself, so it does not stay on the back stack.
 */
package com.syvoto.time4eid.app.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import f.o_2;

import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

public class SplashActivity extends f.o_2 {

	@Override
	public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        m().j(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Each nested check below guards one nullable step. A failure at any level leaves
		// schemaUri null, and the code falls through to the login routing.
		ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		Uri schemaUri = null;
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			ClipDescription description = clipboard.getPrimaryClipDescription();
			if (description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData clipData = clipboard.getPrimaryClip();
				if (clipData != null) {
					// Only the first item of the clip is considered.
					ClipData.Item item = clipData.getItemAt(0);
					if (item != null) {
						CharSequence charSequence = item.getText();
                        if(charSequence == null) {
                            //ignore
                        } else {
                            String content = charSequence.toString();
                            // Uri.parse does not validate its input, so plain text such as a
                            // single word gives a URI without a host, and the host check below
                            // rejects it.
                            schemaUri = Uri.parse(content);
                            if (schemaUri != null) {
                                ClientCredentials sdkSession = T4ID.getSdkSession();
                                Uri serverUri = Uri.parse(sdkSession.primaryUrl);
                                String host = schemaUri.getHost();
                                boolean isValid = false;
                                if (host != null) {
                                    // drop the first label and compare the rest of the domain with the configured servers
                                    String serverHost = serverUri.getHost();
                                    if (isSameDomain(host, serverHost)) {
                                        isValid = true;
                                    }
                                    // The secondary URL is tried only when the primary did not
                                    // match. When the primary did match, the second check tests
                                    // the primary host again and isValid stays true.
                                    if (!isValid) {
                                        serverUri = Uri.parse(sdkSession.secondaryUrl);
                                    }
                                    serverHost = serverUri.getHost();
                                    if (isSameDomain(host, serverHost)) {
                                        isValid = true;
                                    }
                                }
                                schemaUri.toString();
                                if (isValid) {
                                    // The clipboard is overwritten with an empty plain-text clip.
                                    // A later launch then finds no host and does not accept the
                                    // same link again.
                                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                                    boolean ok;
                                    // The lock on the application class means only the first
                                    // accepted link is stored. If cachedName is already set, the
                                    // link is dropped and the normal login routing runs instead.
                                    synchronized (Time4eIDApp.class) {
                                        if (Time4eIDApp.cachedName == null) {
                                            Time4eIDApp.cachedName = content;
                                            ok = true;
                                        } else {
                                            ok = false;
                                        }
                                    }
                                    if (!ok) {
                                        schemaUri = null;
                                    }
                                } else {
                                    schemaUri = null;
                                }
                            }
                        }
					}
				}
			}
		}

		if (schemaUri != null) {
			Intent t4idIntent = new Intent(this, RegSchemaT4idActivity.class);
			t4idIntent.setData(schemaUri);
			startActivity(t4idIntent);
			finish();
		} else {
	        // No usable link was found, so the target screen is chosen from the saved login state.
	        String phoneNumber = ConfigStore.getUserLogged();
	        String strType = ConfigStore.getConfig("loginType");
	        int loginType = 1;
	        if (strType != null) {
	        	Integer value = new Integer(strType);
	        	loginType = value.intValue();
	        }
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        // rememberMe defaults to true when the preference has never been written.
	        boolean rememberMe = preferences.getBoolean("loginRememberMe", true);
	        Intent login = null;
	        // A non-empty phone number leads to MainActivity only when rememberMe is set; otherwise
	        // LoginActivity opens.
	        if (!TextUtils.isEmpty(phoneNumber) && rememberMe) {
	            	login = new Intent(this, MainActivity.class);
	        } else if (!TextUtils.isEmpty(phoneNumber)) {
                login = new Intent(this, LoginActivity.class);
	        } else {
	        	login = new Intent(this, LoginActivity.class);
	        }
	        startActivity(login);
	        finish();
		}
	}

	/**
	 * Returns true for an exact case-insensitive match, or when both hosts agree after their first
	 * label is dropped. Example: "a.example.com" against "b.example.com" has a dot at index 1 in
	 * both, the server host has a second dot, and both suffixes are ".example.com", so the result
	 * is true. A server host with a single dot, such as "b.com", matches only exactly. A host that
	 * starts with a dot or has no dot never matches by suffix. host must be non-null.
	 */
	private static boolean isSameDomain(String host, String serverHost) {
		if (serverHost == null) {
			return false;
		}
		if (host.equalsIgnoreCase(serverHost)) {
			return true;
		}
		int hostDot = host.indexOf('.');
		int serverDot = serverHost.indexOf('.');
		if (hostDot <= 0 || serverDot <= 0 || serverHost.indexOf('.', serverDot + 1) < 0) {
			return false;
		}
		return host.substring(hostDot).equalsIgnoreCase(serverHost.substring(serverDot));
	}
}

package settingsjson;

import com.google.android.gms.internal.mlkit_common.r_2;

import org.json.JSONException;
import org.json.JSONObject;

import settings.SettingsData;

/**
 * Reads one version of the settings JSON.
 */
public interface SettingsParser {
    SettingsData parseSettings(r_2 timeProvider, JSONObject json) throws JSONException;
}

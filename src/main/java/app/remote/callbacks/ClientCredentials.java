/*
 * Loads each session setting from the app's resources in the constructor into final fields, so an
 * instance is a fixed snapshot that later resource changes do not touch. The three endpoint fields
 * share one value. Three settings arrays become lookup maps through pairs. The lookup methods only
 * read those maps: getConfig and getNodeId return null for unknown names, and getUrlForCountry
 * falls back to the general privacy-policy page.
 */
package app.remote.callbacks;

import android.content.res.Resources;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;

import java.util.HashMap;

/**
 * The SDK session settings: server addresses, OAuth2 client, licence type and feature flags. They
 * are read once, when T4ID.init builds the session, from res/values/settings.xml.
 */
public final class ClientCredentials {

    public final String serverUrl;
    public final String endpointUrl;
    public final String rootUrl;
    public final String primaryUrl;
    public final String secondaryUrl;
    public final String tokenEndpoint;
    public final String serviceEndpoint;
    public final String defaultEndpoint;

    public final String accessToken;
    public final String tokenType;
    public final String clientId;
    public final String callbackUrl;
    public final String nodeId;
    public final String ctxNode;
    public final String applicationId;
    public final String appName;
    public final String variantName;
    public final String layoutType;

    public final boolean testMode;
    public final boolean skipCertCheck;
    public final boolean allowInsecureConnections;
    public final boolean customSslEnabled;
    public final boolean halfKeyEnabled;
    public final boolean allowNoPinProtection;
    public final boolean isClone;
    public final boolean historyEnabled;
    public final boolean codeTutorialDisabled;

    private final int licenseType;
    private final String privacyPolicyUrl;
    private final HashMap<String, String> countryUrls;
    private final HashMap<String, String> configs;
    private final HashMap<String, String> loginNodes;

    public ClientCredentials() {
        // T4ID.appContext must already be set when this runs, otherwise getResources is called on
        // null and construction fails before any field is filled.
        Resources res = T4ID.appContext.getResources();
        serverUrl = res.getString(R.string.t4id_server_url);
        endpointUrl = res.getString(R.string.t4id_endpoint_url);
        rootUrl = res.getString(R.string.t4id_root_url);
        primaryUrl = res.getString(R.string.t4id_primary_url);
        secondaryUrl = res.getString(R.string.t4id_secondary_url);
        // synchToken, getCompanyServiceInfo and the start-up upload go to the token endpoint too
        tokenEndpoint = endpointUrl;
        // serviceEndpoint and defaultEndpoint copy endpointUrl as well, so changing
        // t4id_endpoint_url moves all three endpoints together.
        serviceEndpoint = endpointUrl;
        defaultEndpoint = endpointUrl;

        accessToken = res.getString(R.string.t4id_access_token);
        tokenType = res.getString(R.string.t4id_token_type);
        clientId = res.getString(R.string.t4id_client_id);
        callbackUrl = res.getString(R.string.t4id_callback_url);
        nodeId = res.getString(R.string.t4id_node_id);
        ctxNode = res.getString(R.string.t4id_ctx_node);
        applicationId = res.getString(R.string.t4id_application_id);
        appName = res.getString(R.string.app_name);
        variantName = res.getString(R.string.t4id_variant_name);
        layoutType = res.getString(R.string.t4id_layout_type);

        // Kept as the raw integer; getLicenseType converts it with T4LicenseType.fromInt on every
        // call rather than once here.
        licenseType = res.getInteger(R.integer.t4id_license_type);
        testMode = res.getBoolean(R.bool.t4id_test_mode);
        skipCertCheck = res.getBoolean(R.bool.t4id_skip_cert_check);
        allowInsecureConnections = res.getBoolean(R.bool.t4id_allow_insecure_connections);
        customSslEnabled = res.getBoolean(R.bool.t4id_custom_ssl_enabled);
        halfKeyEnabled = res.getBoolean(R.bool.t4id_half_key_enabled);
        allowNoPinProtection = res.getBoolean(R.bool.t4id_allow_no_pin_protection);
        isClone = res.getBoolean(R.bool.t4id_is_clone);
        historyEnabled = res.getBoolean(R.bool.t4id_history_enabled);
        codeTutorialDisabled = res.getBoolean(R.bool.t4id_code_tutorial_disabled);

        privacyPolicyUrl = res.getString(R.string.t4id_privacy_policy_url);
        // Each array item is expected as "name=value"; pairs decides what happens to items that do
        // not fit that form.
        countryUrls = pairs(res.getStringArray(R.array.t4id_country_urls));
        configs = pairs(res.getStringArray(R.array.t4id_configs));
        loginNodes = pairs(res.getStringArray(R.array.t4id_login_nodes));
    }

    /** "name=value" items of a settings array. */
    private static HashMap<String, String> pairs(String[] items) {
        HashMap<String, String> map = new HashMap<>();
        for (String item : items) {
            // Splits at the first '=' only, so later '=' characters stay in the value: "a=b=c"
            // gives key "a" and value "b=c".
            int eq = item.indexOf('=');
            // eq > 0 drops items with no '=' (eq is -1) and items starting with '=' (eq is 0, an
            // empty key); a repeated key keeps the value of its last item because put overwrites.
            if (eq > 0)
                map.put(item.substring(0, eq), item.substring(eq + 1));
        }
        return map;
    }

    public T4LicenseType getLicenseType() {
        return T4LicenseType.fromInt(licenseType);
    }

    /** A named configuration (e.g. "Google" for Google sign-in), or null when there is none. */
    public String getConfig(String name) {
        return configs.get(name);
    }

    /** The login node of a third-party provider (e.g. "google"), or null. */
    public String getNodeId(String provider) {
        return loginNodes.get(provider);
    }

    /** The privacy-policy page of a country, or the general one. */
    public String getUrlForCountry(String country) {
        // The country is upper-cased before the lookup, so keys in t4id_country_urls must be upper
        // case: "de" finds the key "DE". A null country skips the map entirely.
        String url = country == null ? null : countryUrls.get(country.toUpperCase());
        // An unmatched country and a null country both end up with privacyPolicyUrl, so callers
        // always get the general page instead of null when no country entry exists.
        return url != null ? url : privacyPolicyUrl;
    }

    /**
     * Same result as getUrlForCountry for every input, null included.
     */
    public String getPrivacyPolicyUrl(String country) {
        return getUrlForCountry(country);
    }
}

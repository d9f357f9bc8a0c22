package com.syvoto.time4eid.sdk.v2.models;

/**
 * The logged-in user as the local stores key it, and the push token sent with the device info.
 */
public final class UserSession {

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public static String getCurrentUserId() {
        return ConfigStore.getUserLogged();
    }

    /**
     * Stored as "pushId", which every deviceInfo sent to the server carries.
     */
    public static void setPushToken(String token) {
        ConfigStore.putConfig("pushId", token);
    }
}

// Stand-in for Firebase Remote Config's exception: a fetch refused because fetches came too often.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
}

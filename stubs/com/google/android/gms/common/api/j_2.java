// Stand-in for Google Play services' Result: the outcome an API call hands to its continuation.
package com.google.android.gms.common.api;

public interface j_2 {
}

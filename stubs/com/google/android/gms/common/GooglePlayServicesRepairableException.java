// Stand-in for Google Play services' exception: the services need an update or repair by the user.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}

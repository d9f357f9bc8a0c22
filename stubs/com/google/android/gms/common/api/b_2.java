// Stand-in for Google Play services' Api.ApiOptions: the options an API client is built with.
package com.google.android.gms.common.api;

public interface b_2 {
}

// Stand-in for a library time source handed to the settings parser, which only checks it is there.
package com.google.android.gms.internal.mlkit_common;

public class r_2 {
}

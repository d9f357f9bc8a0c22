// Stand-in for a library base class that the app's collection helpers extend; it holds nothing.
package com.google.android.gms.internal.mlkit_common;

public abstract class e_2 {
}

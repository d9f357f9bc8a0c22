/*
 * Keeps an int mode fixed at construction and implements several interfaces. Most of its methods
 * do nothing, return their argument, or return a fixed value. Only n depends on state: mode picks
 * its branch, and it fills a fresh o3.c_2 from two loader calls. PerformanceLogger lazily creates
 * defaultInstance under this class's lock.
 */
package app.performance;

import a3.c_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.SparseIntArray;

import com.google.android.gms.common.api.j_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.protobuf.h0_2;

import f3.m_2;

import o3.d_2;

public class DynamiteModuleSelector implements o2.b_2, m_2, d_2, i1_2, n5.a_2, h0_2 {
    public static DynamiteModuleSelector defaultInstance;
    public static DynamiteModuleSelector sideInstance;
    /**
     * Value 9 selects the first branch of n, and every other value selects the default branch.
     * PerformanceLogger builds its delegate with mode 0.
     */
    public final int mode;

    public DynamiteModuleSelector(int mode) {
        this.mode = mode;
    }

    @Override
    public Object c(j_2 result) {
        // The argument must really be an a3.c_2, or the cast throws ClassCastException.
        return ((c_2) result).b;
    }

    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void b(Bundle bundle) {
    }

    public InputFilter[] filterInputs(InputFilter[] inputFilters) {
        return inputFilters;
    }

    public boolean isEnabled() {
        return false;
    }

    public SparseIntArray[] getSparseArrays() {
        return null;
    }

    public void setOptionFlag(boolean flag) {
    }

    @Override
    public Object get() {
        return "com.google.android.datatransport.events";
    }

    public void setVisibleFlag(boolean flag) {
    }

    public TransformationMethod wrapTransformation(TransformationMethod transformation) {
        return transformation;
    }

    @Override
    public o3.c_2 n(Context context, String name, o3.b_2 loader) {
        // Mode 9 calls m with true first and calls i only when m returned 0. If both return 0, c
        // is left untouched.
        switch (mode) {
            case 9:
                o3.c_2 result = new o3.c_2();
                if ((result.b = loader.m(context, name, true)) != 0) {
                    result.c = 1;
                } else if ((result.a = loader.i(context, name)) != 0) {
                    result.c = -1;
                }
                return result;
            default:
                o3.c_2 r = new o3.c_2();
                int local = r.a = loader.i(context, name);
                int remote;
                if (local != 0) {
                    remote = loader.m(context, name, false);
                    r.b = remote;
                } else {
                    remote = loader.m(context, name, true);
                    r.b = remote;
                }
                // With both results zero, c becomes 0. Otherwise c is 1 when m's result is at
                // least i's result (compared against 0 when i gave 0), else -1. Example: i=3, m=5
                // gives 1; i=5, m=3 gives -1; i=0, m=2 gives 1.
                int threshold = 0;
                if (local == 0) {
                    if (remote == 0) {
                        r.c = 0;
                        return r;
                    }
                } else {
                    threshold = local;
                }
                r.c = remote >= threshold ? 1 : -1;
                return r;
        }
    }
}

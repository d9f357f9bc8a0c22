/*
 * Adapts one Function1 to both Observer and FunctionAdapter, so onChanged and onSuccess each pass
 * the received value unchanged to that function.
 */
package com.syvoto.time4eid.app.camera;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import app.tasks.FunctionAdapter;

/** Forwards every received value to the wrapped function. */
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    @Override
    public final void onSuccess(Object obj) {
        function.invoke(obj);
    }
}

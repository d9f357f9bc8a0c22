/*
 * Prepares camera capture sessions. The constructor decides how sessionFuture is built, based on
 * whether the provider reports ConcurrentCameraFeature. The static createSession gathers the
 * request of each CaptureStep and chains session setup through a FutureChain transform bound to
 * the device, callback, state handler and outputs. The constructor sets only captureCallback,
 * enabled and sessionFuture; lock, released and completer are not touched in this class.
 */
package app.core;

import android.hardware.camera2.CameraDevice;

import com.google.android.gms.internal.mlkit_common.p_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ea;
import com.google.android.gms.internal.mlkit_vision_common.ra;

import java.util.ArrayList;
import java.util.List;

import app.callback.CameraStateCallback;
import callback.CaptureStep;
import callback.ContextHolder;
import callback.SessionCallback;

import future.ResultFuture;

import component.ComponentProvider;

import state.SessionStateHandler;

import feature.ConcurrentCameraFeature;

import future.CaptureSessionParams;
import future.FutureChain;

public final class CameraSessionOpener {
    public final ResultFuture sessionFuture;
    public final boolean enabled;
    public final CameraStateCallback captureCallback;
    public final Object lock = new Object();
    public boolean released;
    public androidx.concurrent.futures.b_2 completer;
    public CameraSessionOpener(ComponentProvider componentProvider) {
        // captureCallback is built first and receives this opener before enabled and sessionFuture
        // are assigned, so it is handed a partly built object.
        this.captureCallback = new CameraStateCallback(this);
        this.enabled = componentProvider.has(ConcurrentCameraFeature.class);
        if (this.enabled) {
            // With the feature present, sessionFuture comes from a SessionResolver given this
            // opener and the tag 6; otherwise it comes from ea.e with null.
            ResultFuture result = ra.d(new resolver.SessionResolver(this, 6));
            sessionFuture = result;
        } else {
            ResultFuture result = ea.e(null);
            sessionFuture = result;
        }
    }

    public static FutureChain createSession(CameraDevice device, SessionCallback sessionCallback, SessionStateHandler stateHandler, List outputs, ArrayList steps) {
        ArrayList requests = new ArrayList<>();

        // The unchecked cast expects every element of steps to be a CaptureStep; any other element
        // throws ClassCastException here.
        for (CaptureStep step : (ArrayList<CaptureStep>) steps) {
            requests.add(step.getRequest());
        }

        // An empty steps list still builds a chain, with an empty request list; the false flag and
        // p_2.l() are passed through unchanged.
        return FutureChain.of(new CaptureSessionParams(new ArrayList<>(requests), false, p_2.l())).transform(new ContextHolder(sessionCallback, device, stateHandler, outputs), p_2.l());
    }
}

/*
 * Turns a list of capture configs into one batch of capture requests and submits them together.
 * For each config it builds a SyncedImageWrapper. A config whose c is 5 may reuse the callback
 * carried by a buffered image; otherwise an open count is chosen from the pipeline mode and lock
 * flag. An auto-exposure option is added under flash quirks. Each builder contributes a
 * DispatchingCallback future and a built request. The requests go to the controller's control in
 * one submitRequests call, and the future list is passed to ea.b, whose result is returned.
 */
package app.callback;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.google.android.gms.internal.mlkit_vision_barcode.ea;
import com.google.android.gms.internal.mlkit_vision_common.ra;

import app.camera.SyncedImageWrapper;
import app.camera.ImageFrame;
import app.camera.FrameInfo;
import app.core.QuirkFlags;
import chain.AsyncStep;
import future.ResultFuture;
import meta.CallbackImageMeta;
import request.CaptureRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CaptureBatchBuilder implements AsyncStep {
    public final CapturePipeline controller;
    public final List configs;
    public final int templateType;

    public CaptureBatchBuilder(CapturePipeline controller, List configs, int templateType) {
        this.controller = controller;
        this.configs = configs;
        this.templateType = templateType;
    }

    @Override
    public final ResultFuture apply(Object captureResult) {
        TotalCaptureResult result = (TotalCaptureResult) captureResult;
        CapturePipeline controller = this.controller;

        ArrayList syncedFutures = new ArrayList();
        ArrayList requests = new ArrayList();
        CameraController controlAccess = controller.control;
        for (Object item : configs) {
            androidx.camera.core.impl.s_2 config = (androidx.camera.core.impl.s_2) item;
            SyncedImageWrapper builder = new SyncedImageWrapper(config);
            CaptureCallback sessionCallback = null;
            boolean needRedirect = false;
            // Only configs whose c equals 5 try to reuse a buffered image, and only while the
            // buffer is enabled by both config and flash. The dequeued image counts only if
            // enqueueImage returns true for it.
            if (config.c == 5) {
                ImageBufferControl sessionInfo = controlAccess.imageBuffer;
                if (!sessionInfo.isDisabledByConfig() && !sessionInfo.isDisabledByFlash()) {
                    ImageFrame imageProxy = sessionInfo.dequeueImage();
                    if (imageProxy != null && sessionInfo.enqueueImage(imageProxy)) {
                        needRedirect = true;
                    }
                    if (needRedirect) {
                        FrameInfo meta = imageProxy.getFrameInfo();
                        // Only CallbackImageMeta carries a callback; any other metadata leaves
                        // sessionCallback null, so the open-count path below runs instead.
                        sessionCallback = meta instanceof CallbackImageMeta ? ((CallbackImageMeta) meta).callback : null;
                    }
                }
            }
            if (sessionCallback != null) {
                builder.callback = sessionCallback;
            } else {
                int captureMode;
                // Example: mode 3 with locked false gives 4. Otherwise c of -1 or 5 gives 2, and
                // any other c gives -1, which leaves openCount untouched.
                if (controller.mode == 3 && !controller.locked) {
                    captureMode = 4;
                } else {
                    int type = config.c;
                    captureMode = type != -1 && type != 5 ? -1 : 2;
                }
                if (captureMode != -1) {
                    builder.openCount = captureMode;
                }
            }
            QuirkFlags quirks = controller.quirks;
            // The option is added only when the quirks report both hasFlash and autoExposure and
            // the template type is 0. It sets CONTROL_AE_MODE to 3 on top of the builder's
            // existing options.
            boolean shouldEnforceAe = quirks.hasFlash && templateType == 0 && quirks.autoExposure;
            if (shouldEnforceAe) {
                CaptureRequestBuilder aeBuilder = new CaptureRequestBuilder(2);
                aeBuilder.set(CaptureRequest.CONTROL_AE_MODE, 3);
                builder.addOptions(aeBuilder.build());
            }
            syncedFutures.add(ra.d(new DispatchingCallback(controller, 0, builder)));
            requests.add(builder.build());
        }
        // Submission happens once, after the loop, so all requests go out as one list; an empty
        // config list still submits an empty list.
        controlAccess.submitRequests(requests);
        return ea.b(syncedFutures);
    }
}

/*
 * Records at construction whether three features are present, preview from beforeProvider and
 * image capture and analysis from afterProvider. When any of them is present, closeSurfaces calls
 * a() on each given surface and then s9_2.e with a fixed label.
 */
package app.core;

import androidx.camera.core.impl.w_2;

import com.google.android.gms.internal.mlkit_vision_barcode.s9_2;

import java.util.List;

import component.ComponentProvider;

import feature.AnalysisFeature;
import feature.ImageCaptureFeature;
import feature.PreviewFeature;

public final class SurfaceCloser {
    public final boolean usesPreview;
    public final boolean usesImageCapture;
    public final boolean usesAnalysis;

    public SurfaceCloser(final ComponentProvider afterProvider, final ComponentProvider beforeProvider) {
        this.usesPreview = beforeProvider.has(PreviewFeature.class);
        this.usesImageCapture = afterProvider.has(ImageCaptureFeature.class);
        this.usesAnalysis = afterProvider.has(AnalysisFeature.class);
    }

    public final void closeSurfaces(final List<w_2> surfaces) {
        final boolean requiresForceClose = this.usesPreview || this.usesImageCapture || this.usesAnalysis;
        // A null list, or no feature present, makes the call do nothing, s9_2.e included; an empty
        // list still reaches s9_2.e.
        if (requiresForceClose && surfaces != null) {
            for (w_2 surface : surfaces) {
                surface.a();
            }
            s9_2.e("ForceCloseDeferrableSurface");
        }
    }
}

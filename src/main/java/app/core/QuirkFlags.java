/*
 * Carries two camera quirk flags, set directly or derived from a provider. Type 1 sets hasFlash
 * from whether OptionalFeature is found and forces autoExposure false; any other type uses
 * RequiredFeature and a registry lookup of FeatureMarker. autoExposure stays mutable afterwards.
 */
package app.core;

import component.ComponentProvider;

import feature.ComponentRegistry;
import feature.FeatureMarker;
import feature.OptionalFeature;
import feature.RequiredFeature;

public final class QuirkFlags {
    public final boolean hasFlash;
    public boolean autoExposure;

    public QuirkFlags(boolean withFlash, boolean autoExposure) {
        this.hasFlash = withFlash;
        this.autoExposure = autoExposure;
    }

    public QuirkFlags(ComponentProvider provider, int type) {
        if (type != 1) {
            this.hasFlash = provider.has(RequiredFeature.class);
            this.autoExposure = ComponentRegistry.lookup(FeatureMarker.class) != null;
        } else {
            this.autoExposure = false;
            this.hasFlash = provider.find(OptionalFeature.class) != null;
        }
    }
}

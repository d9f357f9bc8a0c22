package app.textureview;

import app.preview.SizedSurfaceRequest;

/**
 * Shows a preview in a TextureView: answers the preview's surface request.
 */
public final class TextureViewRenderer {
    public SizedSurfaceRequest surfaceRequest;
}

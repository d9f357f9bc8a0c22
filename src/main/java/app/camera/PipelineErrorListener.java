package app.camera;

import android.util.Size;

/**
 * Kind 0 rebuilds an image analysis pipeline when its camera session fails, as long as the use
 * case is still on the same camera.
 */
public final class PipelineErrorListener {
    public final ImageAnalysisUseCase useCase;
    public final String cameraId;
    public final androidx.camera.core.impl.z_2 config;
    public final Size size;
    public final int kind;

    public PipelineErrorListener(ImageAnalysisUseCase useCase, String cameraId, androidx.camera.core.impl.z_2 config, Size size, int kind) {
        this.useCase = useCase;
        this.cameraId = cameraId;
        this.config = config;
        this.size = size;
        this.kind = kind;
    }

    /** Told that the session failed. */
    public void onError() {
        if (useCase.a() != null && cameraId.equals(useCase.c())) {
            useCase.x(useCase.createPipeline(cameraId, config, size).f());
        }
    }
}

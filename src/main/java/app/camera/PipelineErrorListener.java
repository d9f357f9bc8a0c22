package app.camera;

import android.util.Size;

/**
 * Kind 0: the error listener added to an image analysis pipeline's session config, with the use
 * case, camera, config and size the pipeline was built for.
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
}

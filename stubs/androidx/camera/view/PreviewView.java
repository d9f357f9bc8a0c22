// Stand-in for CameraX PreviewView: shows the preview's frames in an image view.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.c_2;

public class PreviewView extends FrameLayout {
    private final ImageView frameView;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public c_2.SurfaceProvider getSurfaceProvider() {
        // Frames arrive here as bitmaps shown in the image view, not as a Surface request as in
        // CameraX.
        return frameView::setImageBitmap;
    }
}

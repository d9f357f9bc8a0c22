// Stand-in for two small CameraX adapters under one short name (the app makes it with kind 8 or 17;
// the call made picks the behaviour): analyze hands each frame to the app's analyzer (held in a);
// apply completes the camera provider once CameraX has started, giving it that CameraX.
package l5;

import androidx.camera.core.a_2;

import java.util.function.Function;

import app.camera.FrameAnalyzer;
import app.camera.ImageAnalyzer;
import app.camera.SizedImageProxy;

public final class c_2 implements ImageAnalyzer, Function {
    public final Object a;

    public c_2(Object a, int b) {
        this.a = a;
    }

    @Override
    public void analyze(SizedImageProxy image) {
        ((FrameAnalyzer) a).analyze(image);
    }

    @Override
    public Object apply(Object cameraX) {
        androidx.camera.lifecycle.c_2 provider = androidx.camera.lifecycle.c_2.f;
        provider.d = (a_2) cameraX;
        return provider;
    }
}

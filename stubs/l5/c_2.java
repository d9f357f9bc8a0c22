// Stand-in for two small CameraX adapters under one short name, picked by kind: 8 hands each frame
// to the app's analyzer (held in a); 17 completes the camera provider once CameraX has started,
// giving it that CameraX and the application context (held in a).
package l5;

import android.content.Context;

import androidx.camera.core.a_2;

import java.util.function.Function;

import app.camera.FrameAnalyzer;
import app.camera.ImageAnalyzer;
import app.camera.SizedImageProxy;

public final class c_2 implements ImageAnalyzer, Function {
    public final Object a;
    public final int b;

    public c_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void analyze(SizedImageProxy image) {
        ((FrameAnalyzer) a).analyze(image);
    }

    @Override
    public Object apply(Object cameraX) {
        androidx.camera.lifecycle.c_2 provider = androidx.camera.lifecycle.c_2.f;
        provider.d = (a_2) cameraX;
        provider.e = ((Context) a).getApplicationContext();
        return provider;
    }
}

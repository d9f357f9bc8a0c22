// Stand-in for CameraX CameraCaptureCallback: told about the captures of a request.
package androidx.camera.core.impl;

public abstract class h_2 {
}

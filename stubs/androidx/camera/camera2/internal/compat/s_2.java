// Stand-in for a CameraX camera2 compat config object; the app only keeps a reference to it.
package androidx.camera.camera2.internal.compat;

public final class s_2 {
}

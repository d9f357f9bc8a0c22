// Stand-in for a merged lambda class; kind 14 publishes the camera provider, once its future is
// done, in the camera view model's live data.
package g0;

import android.util.Log;

import com.syvoto.time4eid.app.camera.CameraViewModel;

import java.util.concurrent.ExecutionException;

import future.ResultFuture;

public final class m_2 implements Runnable {
    public final Object first;
    public final Object second;

    public m_2(Object first, int kind, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        CameraViewModel viewModel = (CameraViewModel) first;
        try {
            viewModel.cameraProviderLiveData.h(((ResultFuture) second).get());
        } catch (ExecutionException | InterruptedException e) {
            Log.e("CameraViewModel", "Unhandled exception", e);
        }
    }
}

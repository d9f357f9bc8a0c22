/*
 * Holds a camera provider field on an application-scoped view model; it is public and callers
 * assign it.
 */
package com.syvoto.time4eid.app.camera;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.z_2;

/**
 * View model holding the camera state.
 */
public final class CameraViewModel extends AndroidViewModel {

    public z_2 cameraProviderLiveData;

    public CameraViewModel(Application application) {
        super(application);
    }



}

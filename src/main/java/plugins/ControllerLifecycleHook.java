package plugins;

import android.content.Context;

import com.evbeto.android.camera.CameraFragment;
import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import hooks.LifecycleHook;
import threading.UiThread;

/**
 * Joins the camera screen's state to the fragment: a camera mode requested through the state (the
 * mode buttons call setCameraMode, which notifies "CameraMode") is switched to on the main thread.
 * setCameraModeAndNotify(mode, false) changes the mode without a switch.
 */
public class ControllerLifecycleHook implements LifecycleHook, OnPropertyChangedListener {
    private final CameraFragment fragment;
    private final CameraSettings2 controller;

    public ControllerLifecycleHook(CameraFragment fragment, CameraSettings2 controller) {
        this.fragment = fragment;
        this.controller = controller;
    }

    @Override
    public void onAttach(Context context) {
        controller.addOnPropertyChangedListener(this);
    }

    @Override
    public void onPropertyChanged(Object sender, String propertyName) {
        if ("CameraMode".equals(propertyName)) {
            final String mode = controller.getCameraMode();
            UiThread.runOnUiThread(() -> {
                // Only a fragment with a loaded camera can set up a mode.
                if (fragment.isAdded() && fragment.getCameraController().getSettings() != null) {
                    fragment.switchCameraMode(mode);
                }
            });
        }
    }
}

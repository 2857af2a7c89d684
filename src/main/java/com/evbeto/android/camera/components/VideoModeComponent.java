/*
 * Drives the video mode switch found as cVideoMode in the view. createController builds a
 * VideoSwitchController with the activity, gives it the camera controller's current settings and
 * binds its click listener. updateController hands the controller the settings again. All three
 * fields must be set first, because each getter throws UninitializedPropertyAccessException when
 * its field is null.
 */
package com.evbeto.android.camera.components;

import android.app.Activity;
import android.view.View;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.VideoSwitchController;
import com.evbeto.android.camera.lite.R;

import kotlin.jvm.internal.Intrinsics;

public final class VideoModeComponent {
    public Activity activity;
    public CameraController controller;
    public View view;

    public final Activity getActivity() {
        Activity activity2 = this.activity;
        if (activity2 != null) {
            return activity2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        return null;
    }

    public final CameraController getController() {
        CameraController cameraController = this.controller;
        if (cameraController != null) {
            return cameraController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        return null;
    }

    public final View getView() {
        View view2 = this.view;
        if (view2 != null) {
            return view2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("view");
        return null;
    }

    public final VideoSwitchController createController() {
        Activity activity2 = getActivity();
        View findViewById = getView().findViewById(R.id.cVideoMode);
        // Throws if the layout has no cVideoMode view, before any controller is built.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.cVideoMode)");
        VideoSwitchController videoSwitchController = new VideoSwitchController(activity2, findViewById);
        // Settings are given before bindClickListener, so the click handler is bound only after
        // the controller has settings.
        videoSwitchController.setSettings(getController().getSettings());
        videoSwitchController.bindClickListener();
        return videoSwitchController;
    }

    /**
     * Calls getSettings on the camera controller afresh each time, so the switch follows whatever
     * settings object that controller currently returns.
     */
    public final void updateController(VideoSwitchController videoSwitchController) {
        Intrinsics.checkNotNullParameter(videoSwitchController, "controller");
        videoSwitchController.setSettings(getController().getSettings());
    }
}

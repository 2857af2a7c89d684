/*
 * Decides whether a camera switch is offered and, on a click, picks the camera to switch to and
 * reports its id. updateSwitchState counts the cameras from cameraInterface whose orientation
 * matches a code derived from the current direction. It tells the controller whether switching is
 * available and refreshes the icon. Clicks reach onSwitchClicked only after bindClickListener has
 * been called. A click is ignored while a picture is being taken or is pending, or when the
 * preview is not running; otherwise selectSwitchCamera sends the chosen id through cameraSwitchUi.
 */
package com.evbeto.android.camera.controllers;

import android.view.View;
import android.widget.ImageView;

import app.changelog.AnalyticsLogger;
import app.camera.api.CameraInfo;
import app.camera.api.CameraManager2;
import app.camera.events.MessageListener;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CameraSwitchController {
    private final CameraManager2 cameraInterface;

    private final MessageListener cameraSwitchUi;
    private final CameraController controller;
    private final CameraView cameraView;
    private final ImageView cameraSwitchButton;

    public CameraSwitchController(CameraManager2 cameraInterface, MessageListener cameraSwitchUi, CameraController controller, CameraView cameraView, ImageView cameraSwitchButton) {
        this.cameraInterface = cameraInterface;
        this.cameraSwitchUi = cameraSwitchUi;
        this.controller = controller;
        this.cameraView = cameraView;
        this.cameraSwitchButton = cameraSwitchButton;
    }

    private void onSwitchClicked(View view) {
        if (controller.isTakingPicture() || controller.isPicturePending() || !cameraView.isPreviewRunning())
            return;

        AnalyticsLogger.log("event:cameraSwitchClicked");
        selectSwitchCamera();
    }

    private boolean hasSwitchTarget() {
        List<CameraInfo> cameras = cameraInterface.getCameraInfos();
        if (cameras == null) return false;

        // Front maps to orientation code 1 and anything else to 2; selectSwitchCamera uses the
        // same mapping, so both methods agree on which cameras qualify.
        int targetDirection = controller.getCapabilities().isCameraDirectionFront() ? 1 : 2;
        int count = 0;
        for (CameraInfo camera : cameras) {
            if (camera.getOrientation() == targetDirection) count++;
        }
        return count > 0;
    }

    private void selectSwitchCamera() {
        List<CameraInfo> cameras = cameraInterface.getCameraInfos();
        if (cameras == null) return;

        CameraCapabilities2 caps = controller.getCapabilities();
        if (caps == null) return;

        int targetDirection = caps.isCameraDirectionFront() ? 1 : 2;
        List<CameraInfo> candidates = new ArrayList<>();
        for (CameraInfo camera : cameras) {
            if (camera.getOrientation() == targetDirection) candidates.add(camera);
        }
        // the first camera by priority, then by index, is the target
        Collections.sort(candidates, Comparator.comparing(CameraInfo::getPriority).thenComparing(CameraInfo::getIndex));
        // Example: candidates with priorities 2 and 1 yield the priority-1 camera, and equal
        // priorities fall back to the lower index; when nothing matches, no message is sent.
        String id = candidates.isEmpty() ? null : candidates.get(0).getId();
        if (id != null) cameraSwitchUi.onMessage(id);
    }

    private void updateSwitchIcon() {
        final int icon = controller.getCapabilities().isCameraDirectionFront()
                ? R.drawable.ic_camera_rear
                : R.drawable.ic_camera_front;

        // View.post runs the image change on the UI thread, whatever thread updateSwitchState was
        // called from.
        cameraSwitchButton.post(() -> cameraSwitchButton.setImageResource(icon));
    }

    public void bindClickListener() {
        cameraSwitchButton.setOnClickListener(this::onSwitchClicked);
    }

    public void updateSwitchState() {
        boolean hasTarget = hasSwitchTarget();
        // When there is no target, the icon is left as it was.
        controller.setCameraSwitchAvailable(hasTarget);
        if (hasTarget)
            updateSwitchIcon();
    }
}

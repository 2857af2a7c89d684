package com.evbeto.android.camera.controllers;

import android.view.View;
import android.widget.ImageView;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.changelog.AnalyticsLogger;

import app.camera.api.CameraInfo;
import app.camera.api.CameraManager2;

import app.camera.events.MessageListener;

import kotlin.collections.CollectionsKt;

import threading.UiThread;

/**
 * Controls switching between cameras of the same type and orientation.
 *
 * A click on the switch button moves to the next camera, a long click to the previous one.
 * The button icon shows the focal length ratio of the current camera to the default camera.
 */
final public class MultiCameraSwitchController {

    /**
     * Stateless, so a single shared instance serves every controller.
     */
    public static final CameraSwitchIcons iconMapper = new CameraSwitchIcons();

    public static final class CameraSwitchIcons {
        private CameraSwitchIcons() {
        }

        /**
         * Boundaries overlap, so the first matching branch wins: 0.9 gives 0.5x, 1.1 gives 1x,
         * 1.75 gives 1.5x. A ratio of 2.4 gives the 2.5x icon.
         */
        public final int iconFor(final float focalLengthRatio) {
            // Float.MAX_VALUE is the sentinel getFocalLengthRatio returns when it has no ratio, so
            // exact equality is intended here.
            if (focalLengthRatio == Float.MAX_VALUE) {
                // cannot compute ratio
                return R.drawable.ic_camera_switch;
            }

            // Comparisons run on the value widened to double. Anything matching no range,
            // including negatives, NaN and values above 9.75, falls through to the 10x icon.
            double r = focalLengthRatio;

            // map to the icon of the nearest 0.5 step
            if (0.0 <= r && r <= 0.9)
                return R.drawable.ic_camera_05x;
            else if (0.9 <= r && r <= 1.1)
                return R.drawable.ic_camera_1x;
            else if (1.1 <= r && r <= 1.75)
                return R.drawable.ic_camera_15x;
            else if (1.75 <= r && r <= 2.25)
                return R.drawable.ic_camera_2x;
            else if (2.25 <= r && r <= 2.75)
                return R.drawable.ic_camera_25x;
            else if (2.75 <= r && r <= 3.25)
                return R.drawable.ic_camera_3x;
            else if (3.25 <= r && r <= 3.75)
                return R.drawable.ic_camera_35x;
            else if (3.75 <= r && r <= 4.25)
                return R.drawable.ic_camera_4x;
            else if (4.25 <= r && r <= 4.75)
                return R.drawable.ic_camera_45x;
            else if (4.75 <= r && r <= 5.25)
                return R.drawable.ic_camera_5x;
            else if (5.25 <= r && r <= 5.75)
                return R.drawable.ic_camera_55x;
            else if (5.75 <= r && r <= 6.25)
                return R.drawable.ic_camera_6x;
            else if (6.25 <= r && r <= 6.75)
                return R.drawable.ic_camera_65x;
            else if (6.75 <= r && r <= 7.25)
                return R.drawable.ic_camera_7x;
            else if (7.25 <= r && r <= 7.75)
                return R.drawable.ic_camera_75x;
            else if (7.75 <= r && r <= 8.25)
                return R.drawable.ic_camera_8x;
            else if (8.25 <= r && r <= 8.75)
                return R.drawable.ic_camera_85x;
            else if (8.75 <= r && r <= 9.25)
                return R.drawable.ic_camera_9x;
            else if (9.25 <= r && r <= 9.75)
                return R.drawable.ic_camera_95x;
            else return R.drawable.ic_camera_10x;
        }
    }
    private final CameraManager2 cameraInterface;
    private final MessageListener cameraSwitchUi;
    private final CameraSettings2 controller;
    private final com.evbeto.android.cameraengine.CameraView cameraView;
    private final ImageView multiCameraSwitchButton;

    public MultiCameraSwitchController(
            final CameraManager2 cameraInterface,
            final MessageListener cameraSwitchUi,
            final CameraSettings2 controller,
            final com.evbeto.android.cameraengine.CameraView cameraView,
            final ImageView multiCameraSwitchButton) {
        this.cameraInterface = cameraInterface;
        this.cameraSwitchUi = cameraSwitchUi;
        this.controller = controller;
        this.cameraView = cameraView;
        this.multiCameraSwitchButton = multiCameraSwitchButton;
    }

    /**
     * Calculates the ratio of focal lengths between the current camera and the default
     * camera.
     *
     * @return The ratio (e.g., 2.0 for telephoto if default is main, 0.6 for ultrawide) or
     * Float.MAX_VALUE if it can not compute the ratio due to missing or malformed data.
     * @throws RuntimeException If the current or the default camera is not in the camera list
     */
    private float getFocalLengthRatio() {
        // Both lookups below throw rather than return the sentinel when an id is missing from the
        // list, so the exception reaches refreshSwitch's caller.
        final List<CameraInfo> cameraList = cameraInterface.getCameraInfos();
        CameraInfo currentCamera = null;
        for (CameraInfo camInfo : cameraList) {
            if (Objects.equals(camInfo.getId(), cameraInterface.getDefaultId())) {
                currentCamera = camInfo;
                break;
            }
        }
        if (currentCamera == null) {
            throw new RuntimeException("getCurrentCameraFocalLengthRatio() "
                    + "tried to get the current camera but was not found. "
                    + "currentCameraId=" + cameraInterface.getDefaultId()
                    + " cameraList=" + CollectionsKt.joinToString(cameraList, ", ",
                    "", "", -1, "...", CurrentCameraIdFormatter.INSTANCE));
        }

        CameraInfo defaultCamera = null;
        for (CameraInfo camInfo : cameraList) {
            if (Objects.equals(camInfo.getId(), cameraInterface.getCurrentId())) {
                defaultCamera = camInfo;
                break;
            }
        }
        if (defaultCamera == null) {
            throw new RuntimeException("getCurrentCameraFocalLengthRatio() "
                    + "tried to get the default camera but was not found. "
                    + "currentCameraId=" + cameraInterface.getDefaultId()
                    + " cameraList=" + CollectionsKt.joinToString(cameraList, ", ",
                    "", "", -1, "...", DefaultCameraIdFormatter.INSTANCE));
        }

        // Check for MAX_VALUE sentinels and a zero divisor
        if (currentCamera.getFocalLength() != Float.MAX_VALUE
                && defaultCamera.getFocalLength() != Float.MAX_VALUE
                && defaultCamera.getFocalLength() != 0f) {
            // Worked example: focal lengths 4.5 and 6.0 give 0.75, which iconFor maps to the 0.5x
            // icon.
            return currentCamera.getFocalLength() / defaultCamera.getFocalLength();
        }
        // Fallback
        return Float.MAX_VALUE;
    }

    /**
     * Clicks are ignored while a picture is being taken or is pending, or while the preview is not
     * running.
     */
    private static void onSwitchClicked(final MultiCameraSwitchController obj, final View v) {
        if (!obj.isSwitchBlocked() && obj.cameraView.isPreviewRunning()) {
            AnalyticsLogger.log("event:multiCameraSwitchClicked");
            obj.switchToNextCamera();
        }
    }

    private static boolean onSwitchLongClicked(final MultiCameraSwitchController obj, final View v) {
        // Always true, even when the switch is ignored, so a long click is never also handled as a
        // click.
        boolean consumed = true;
        if (!obj.isSwitchBlocked() && obj.cameraView.isPreviewRunning()) {
            AnalyticsLogger.log("event:multiCameraSwitchLongClicked");
            obj.switchToPreviousCamera();
        }
        return consumed;
    }

    private final boolean isSwitchBlocked() {
        return this.controller.isTakingPicture() || this.controller.isPicturePending();
    }

    /**
     * Sets the switch icon that matches the given focal length ratio.
     */
    private static void updateSwitchIcon(final MultiCameraSwitchController obj, final float focalLengthRatio) {
        obj.multiCameraSwitchButton.setImageResource(iconMapper.iconFor(focalLengthRatio));
    }


    /**
     * Checks if there is another camera with the same type and orientation
     * as the current camera.
     *
     * @return {@code true} if at least one alternative camera is found.
     */
    public final boolean hasMultipleCameras() {
        // A null list means no alternative camera; a list without the current camera throws.
        final List<CameraInfo> cameras = cameraInterface.getCameraInfos();

        if (cameras != null) {
            CameraInfo currentCamera = null;
            for (CameraInfo camInfo : cameras) {
                if (Objects.equals(camInfo.getId(), cameraInterface.getDefaultId())) {
                    currentCamera = camInfo;
                    break;
                }
            }
            if (currentCamera == null) {
                throw new RuntimeException("When checking if multiple cameras are available, the current camera was null");
            }

            final int currentOrientation = currentCamera.getOrientation();
            int sameOrientationCount = 0;
            // Counts cameras other than the current one that share its orientation and type. The
            // current camera is excluded by id.
            for (CameraInfo cam : cameras) {
                if (cam.getOrientation() == currentOrientation
                        && !Objects.equals(cam.getId(), currentCamera.getId())
                        && Objects.equals(cam.getType(), currentCamera.getType())) {
                    sameOrientationCount++;
                }
            }

            if (sameOrientationCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the event listeners.
     */
    public final void setupListeners() {
        multiCameraSwitchButton.setOnClickListener(v -> onSwitchClicked(this, v));
        multiCameraSwitchButton.setOnLongClickListener(v -> onSwitchLongClicked(this, v));
    }

    /**
     * Switches to the next camera.
     * Among the cameras with the current camera's type and orientation, picks the first
     * one with a higher index, or else the one with the lowest index.
     */
    public final void switchToNextCamera() {
        // A null list makes this a no-op and sends no message.
        final List<CameraInfo> cameraList = cameraInterface.getCameraInfos();
        if (cameraList != null) {
            CameraInfo currentCamera = null;
            for (CameraInfo camInfo : cameraList) {
                if (Objects.equals(camInfo.getId(), cameraInterface.getDefaultId())) {
                    currentCamera = camInfo;
                    break;
                }
            }
            if (currentCamera == null) {
                throw new RuntimeException("When switching multiple cameras, the current camera was null");
            }

            // Keep only cameras with the same type and orientation as the current one
            final List<CameraInfo> filtered = new ArrayList<>();
            // The filter always keeps the current camera itself, because it matches its own type
            // and orientation. With no other match, the wrap-around picks it again and its id is
            // sent.
            for (CameraInfo camInfo : cameraList) {
                if (Objects.equals(camInfo.getType(), currentCamera.getType())
                        && camInfo.getOrientation() == currentCamera.getOrientation()) {
                    filtered.add(camInfo);
                }
            }

            // Take the first camera in list order with a higher index than the current one
            CameraInfo next = null;

            // Picks the first higher index in list order, which is the next index up only if the
            // list is sorted by index. With sorted indices 0, 2, 5: current 2 gives 5, and current
            // 5 wraps to 0.
            for (CameraInfo camera : filtered) {
                if (camera.getIndex() > currentCamera.getIndex()) {
                    next = camera;
                    break;
                }
            }

            // Otherwise wrap around to the camera with the lowest index
            if (next == null) {
                for (CameraInfo camera : filtered) {
                    if (next == null || next.getIndex() > camera.getIndex()) {
                        next = camera;
                    }
                }
                if (next == null) {
                    throw new RuntimeException("When switching multiple cameras, no next camera was found");
                }
            }

            // The switch itself happens in the listener, which only receives the chosen camera id.
            cameraSwitchUi.onMessage(next.getId());
        }
    }

    /**
     * Switches to the previous camera.
     * Like {@link #switchToNextCamera()}, but picks the camera with the nearest lower index,
     * or else the one with the highest index.
     */
    public final void switchToPreviousCamera() {
        // Mirror of switchToNextCamera. With sorted indices 0, 2, 5: current 2 gives 0, and
        // current 0 wraps to 5.
        final List<CameraInfo> cameraList = cameraInterface.getCameraInfos();
        if (cameraList != null) {
            CameraInfo currentCamera = null;
            for (CameraInfo camInfo : cameraList) {
                if (Objects.equals(camInfo.getId(), cameraInterface.getDefaultId())) {
                    currentCamera = camInfo;
                    break;
                }
            }
            if (currentCamera == null) {
                throw new RuntimeException("When switching multiple cameras, the current camera was null");
            }

            final List<CameraInfo> filtered = new ArrayList<>();
            for (CameraInfo camInfo : cameraList) {
                if (Objects.equals(camInfo.getType(), currentCamera.getType())
                        && camInfo.getOrientation() == currentCamera.getOrientation()) {
                    filtered.add(camInfo);
                }
            }

            // Take the camera with the highest index that is lower than the current one
            CameraInfo prev = null;
            // Scans the whole list, so the nearest lower index is found whatever the list order.
            for (CameraInfo camera : filtered) {
                if (camera.getIndex() < currentCamera.getIndex()
                        && (prev == null || prev.getIndex() < camera.getIndex())) {
                    prev = camera;
                }
            }

            // Otherwise wrap around to the camera with the highest index
            if (prev == null) {
                for (CameraInfo camera : filtered) {
                    if (prev == null || prev.getIndex() < camera.getIndex()) {
                        prev = camera;
                    }
                }
                if (prev == null) {
                    throw new RuntimeException("When switching multiple cameras, no previous camera was found");
                }
            }

            cameraSwitchUi.onMessage(prev.getId());
        }
    }

    /**
     * Updates the switch based on the available cameras.
     * <p>
     * Passes the multi-camera availability to the {@link CameraSettings2} controller and,
     * if another camera is available, updates the switch icon on the UI thread.
     */
    public final void refreshSwitch() {

        // Runs on the calling thread; the marshalling to the UI thread happens only for the icon.
        final boolean hasMultiple = hasMultipleCameras();

        this.controller.setMulticameraAvailable(hasMultiple);

        // The icon is only needed when there is another camera to switch to
        if (hasMultiple) {
            // Computed here and captured by value, so the posted icon update uses the ratio from
            // this refresh.
            final float focalLengthRatio = getFocalLengthRatio();
            UiThread.post(() -> updateSwitchIcon(this, focalLengthRatio));
        }
    }
}

package cameraapi;

import android.content.Context;

import app.camera.CameraInterface;
import app.camera.FocalLengthStore;
import orientation.DisplayOrientation;

/**
 * State of the camera the 3.x screen opened, read from the camera mode published by the camera
 * screen (CameraInterface.getCameraFacingChoice / isSecondaryCamera, see CameraInterface.getCameraIdForMode).
 */
public class CameraState {
    /** Whether the Camera2 API drives the camera (otherwise the android.hardware.Camera path). */
    public static boolean isCamera2Api(Context context) {
        return !CameraInterface.shouldUseCompat(context);
    }

    /** The front camera is the one chosen by facing 9 with the secondary camera. */
    public static boolean isFrontFacing() {
        return CameraInterface.isFacingChoice9() && CameraInterface.isSecondaryCamera();
    }

    /** Index of the open camera, as CameraInterface chooses it for the current mode. */
    public static int getCameraIndex(Context context) {
        return CameraInterface.getCameraIdForMode(context);
    }

    /** Camera index 0 is used whenever the mode names no particular camera. */
    public static boolean usesFixedCameraIndex() {
        return !CameraInterface.isFacingChoice9() && !CameraInterface.isSecondaryCamera();
    }

    /** Whether a focal length has been stored for the open camera. */
    public static boolean hasFocalLengthInfo(Context context) {
        int index = usesFixedCameraIndex() ? 0 : getCameraIndex(context);
        return FocalLengthStore.getFocalLength(context, index) > 0;
    }

    /** Devices whose sensor is mounted reversed report quarter turns 1 and 2 swapped. */
    public static boolean isOrientationSwapped() {
        return DisplayOrientation.isReversed();
    }
}

/*
 * Lists camera2 cameras as descriptors. It reads each id's characteristics, skips depth-only
 * cameras when SdkLevels.isAtLeastMarshmallowCompat() holds, and maps lens facing to 1 for back, 2
 * for front or 0. It derives a 35 mm equivalent focal length from the shortest lens and the
 * sensor's physical width. It returns an empty list when SdkLevels.isAtLeastLollipop() is false or
 * no camera service exists, and null when the id list or any camera's characteristics cannot be
 * read.
 */
package com.evbeto.android.interop.cameracompat;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;

import device.compat.SdkLevels;

public class FrameworkCameraEnumerator {
    static List<app.camera.api.CameraInfo> listFrameworkCameras(Context context) {
        List<app.camera.api.CameraInfo> list = new ArrayList<>();
        if (SdkLevels.isAtLeastLollipop() == false)
            return list;

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null)
            return list;


        String[] cameraIds;

        try {
            cameraIds = manager.getCameraIdList();
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }

        // Counts only accepted cameras, so skipped depth-only ids use no index: ids "0", "1", "2"
        // with "1" skipped get indexes 0 and 1.
        int counter = 0; // index among the accepted framework cameras
        for (String cameraId : cameraIds) {
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

                if (SdkLevels.isAtLeastMarshmallowCompat()) {
                    int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    if (capabilities != null) {
                        boolean hasDepthOutput = false;
                        boolean hasBackwardCompatible = false;

                        for (int item : capabilities) {
                            switch (item) {
                                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT:
                                    hasDepthOutput = true;
                                    break;
                                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE:
                                    hasBackwardCompatible = true;
                                    break;
                            }
                        }
                        // Skip depth-only cameras
                        boolean qualifies = hasDepthOutput == false || hasBackwardCompatible;
                        // A camera is kept unless it reports DEPTH_OUTPUT without
                        // BACKWARD_COMPATIBLE; with null capabilities nothing is filtered.
                        if (qualifies == false)
                            continue;
                    }
                }

                int orientation = 0; // unknown facing
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null) {
                    // Framework camera orientation in to orientation
                    switch (lensFacing) {
                        case CameraCharacteristics.LENS_FACING_BACK:
                            orientation = 1;
                            break;

                        case CameraCharacteristics.LENS_FACING_FRONT:
                            orientation = 2;
                            break;
                        default:
                            break;
                    }

                }

                float[] focalLengthArray = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                // Picks the shortest focal length; an empty array leaves Float.MAX_VALUE.
                float focusFocalLength = Float.MAX_VALUE;
                for (float length: focalLengthArray) {
                    if (length < focusFocalLength)
                        focusFocalLength = length;
                }

                SizeF displaySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                float displayWidth = displaySize.getWidth();
                // Full horizontal angle in degrees, 2 * atan(width / (2 * f)). Example: width 4.8
                // and f 4 give about 61.9 degrees, which focalLengthFromViewAngle turns into 4 *
                // 36 / 4.8 = 30.
                float viewAngle = (float) (Math.atan2(displayWidth, 2.0f * focusFocalLength) / Math.PI * 360.0);



                Integer sensorOrientationBoxed = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                int sensorOrientation = (int) sensorOrientationBoxed;

                CameraInfo cameraInfo  = new CameraInfo();
                // listSec2Cameras and openFrameworkCamera rely on this "framework" prefix.
                // Priority 50 puts these entries ahead of compat cameras at 100 by default.
                cameraInfo.setId("framework" + cameraId);
                cameraInfo.setIndex(counter++);
                cameraInfo.setType("framework");
                cameraInfo. setOrientation(orientation);
                cameraInfo.setSensorOrientation(sensorOrientation);
                cameraInfo.setPriority(50);
                cameraInfo.setFocalLength(CameraHelper.focalLengthFromViewAngle(focusFocalLength, viewAngle));
                list.add(cameraInfo);

            } catch (CameraAccessException e) {
                e.printStackTrace();
                // One unreadable camera discards the whole list, not just that entry.
                return null;
            }
            catch (AssertionError e) {
                // Tolerate only this metadata assertion and skip the camera
                if ("Supported FPS ranges cannot be null.".equals(e.getMessage()))
                    e.printStackTrace();
                else
                    throw e;
            }
        }

        return list;
    }
}

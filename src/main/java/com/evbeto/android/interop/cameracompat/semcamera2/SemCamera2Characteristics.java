/*
 * Capability reader subclass whose constructor and readCharacteristics only call the parent, so it
 * reads exactly what Camera2Capabilities reads.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.hardware.camera2.CameraCharacteristics;

import com.evbeto.android.interop.cameracompat.camera2.Camera2Capabilities;

public class SemCamera2Characteristics extends Camera2Capabilities {
    public SemCamera2Characteristics() {
        super();
    }

    @Override
    public void readCharacteristics(CameraCharacteristics cameraCharacteristics) {
        super.readCharacteristics(cameraCharacteristics);
    }
}

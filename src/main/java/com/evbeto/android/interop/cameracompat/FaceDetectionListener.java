/*
 * Callback receiving detected faces as focus settings, plus the reporting camera.
 */
package com.evbeto.android.interop.cameracompat;

public interface FaceDetectionListener
{
    void onFaceDetection(ICamera.FocusSettings[] faces, ICamera camera);
}

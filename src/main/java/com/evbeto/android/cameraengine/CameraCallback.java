/*
 * Receives the ICamera object once the camera is ready for use.
 */
package com.evbeto.android.cameraengine;

import com.evbeto.android.interop.cameracompat.ICamera;

public interface CameraCallback {
	public void onCameraReady(ICamera cameraObject);
}

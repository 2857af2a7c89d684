package com.evbeto.android.camera.controllers;

/**
 * The camera screen's state under the name the components use; the same interface as
 * CameraSettings2.
 */
public interface CameraController extends CameraSettings2 {
}

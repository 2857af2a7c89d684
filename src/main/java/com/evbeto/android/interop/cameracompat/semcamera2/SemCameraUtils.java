/*
 * Declares an empty final class, which, being final, cannot be subclassed.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

public final class SemCameraUtils {


}

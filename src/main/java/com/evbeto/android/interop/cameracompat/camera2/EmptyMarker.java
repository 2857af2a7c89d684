/*
 * Declares a class with no fields or methods of its own.
 */
package com.evbeto.android.interop.cameracompat.camera2;

public class EmptyMarker {
}

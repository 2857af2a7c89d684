/*
 * Declares a single callback, onResult, which takes no arguments and returns nothing.
 */
package com.evbeto.android.interop.cameracompat.camera2;

public interface ResultListener {
    public void onResult();
}

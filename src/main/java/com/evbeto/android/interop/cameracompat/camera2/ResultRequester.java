package com.evbeto.android.interop.cameracompat.camera2;

/**
 * Starts a request and reports completion through the given listener.
 */
public interface ResultRequester {
    /**
     * @param resultListener notified by the implementation.
     */
    public void request(ResultListener resultListener);
}

/*
 * For objects needing an initialize call; PropertyObserver makes it when registering.
 */
package com.evbeto.android.cameraengine;

public interface Initializable {
    void initialize();
}

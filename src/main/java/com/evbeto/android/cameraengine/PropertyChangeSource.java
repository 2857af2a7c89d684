/*
 * Lets listeners register for and unregister from property change notifications.
 */
package com.evbeto.android.cameraengine;

public interface PropertyChangeSource {
    void addOnPropertyChangedListener(OnPropertyChangedListener listener);
    void removeOnPropertyChangedListener(OnPropertyChangedListener listener);
}

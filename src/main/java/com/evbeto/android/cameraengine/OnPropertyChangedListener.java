/*
 * Callback from ObservableModel, given the changed model and the property's name.
 */
package com.evbeto.android.cameraengine;

public interface OnPropertyChangedListener {
    void onPropertyChanged(Object sender, String propertyName);
}

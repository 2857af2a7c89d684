/*
 * Connects a physical shutter button to the shutter handler. createController wraps the
 * shutterControlHandler state listener in a PhysicalShutterButtonController and adds it to the key
 * listener dispatcher, and releaseController removes it again. Both fields must be set first,
 * since the getters throw UninitializedPropertyAccessException when a field is null.
 */
package com.evbeto.android.camera.components;

import app.callback.StateListener;
import app.util2.KeyListenerDispatcher;

import com.evbeto.android.camera.controllers.PhysicalShutterButtonController;

import kotlin.jvm.internal.Intrinsics;

public final class KeyPressComponent {
    public KeyListenerDispatcher keyPressManager;
    public StateListener shutterControlHandler;

    /**
     * Pass the instance createController returned, since that is the object that was added to the
     * dispatcher.
     */
    public final void releaseController(PhysicalShutterButtonController physicalShutterButtonController) {
        Intrinsics.checkNotNullParameter(physicalShutterButtonController, "controller");
        getKeyPressManager().removeListener(physicalShutterButtonController);
    }

    public final KeyListenerDispatcher getKeyPressManager() {
        KeyListenerDispatcher keyListenerDispatcher = this.keyPressManager;
        if (keyListenerDispatcher != null) {
            return keyListenerDispatcher;
        }
        Intrinsics.throwUninitializedPropertyAccessException("keyPressManager");
        return null;
    }

    public final StateListener getShutterControlHandler() {
        StateListener stateListener = this.shutterControlHandler;
        if (stateListener != null) {
            return stateListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("shutterControlHandler");
        return null;
    }

    public final PhysicalShutterButtonController createController() {
        PhysicalShutterButtonController physicalShutterButtonController = new PhysicalShutterButtonController(getShutterControlHandler());
        // Each call registers a new controller, so pair every createController call with one
        // releaseController call.
        getKeyPressManager().addListener(physicalShutterButtonController);
        return physicalShutterButtonController;
    }
}

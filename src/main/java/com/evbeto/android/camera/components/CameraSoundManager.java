/*
 * Creates sound controllers whose settings follow shared preferences, and stops that again.
 * createController binds each new controller to preferences, and unbindController must be given
 * that same controller to stop its updates.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import com.evbeto.android.camera.controllers.CameraSoundController;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class CameraSoundManager {
    public Context context;

    public final void unbindController(CameraSoundController controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        PreferenceBinder.unbind(controller);
    }

    public final CameraSoundController createController() {
        CameraSoundController controller = new CameraSoundController(getContext());
        PreferenceBinder.bind(getContext(), controller);
        return controller;
    }

    /**
     * Throws rather than returning null when context was never assigned, so context must be set
     * before createController is called.
     */
    public final Context getContext() {
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }

        return context;
    }
}

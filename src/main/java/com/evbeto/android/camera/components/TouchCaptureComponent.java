/*
 * Creates the tap-to-shoot button controller from the tertiary controls group and the camera
 * controller, and gives it a listener that tells the user when tap-to-shoot is toggled. The
 * listener receives a Boolean. On enabling, it first tries an informational dialog keyed
 * tap_to_shoot and falls back to a toast; on disabling, it always shows a toast. releaseController
 * detaches the controller.
 */
package com.evbeto.android.camera.components;

import android.view.ViewGroup;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.TouchCaptureButtonController;
import com.evbeto.android.camera.lite.R;

import dialogs.DialogBuilder;
import android.widget.Toast;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TouchCaptureComponent {
    public CameraController controller;
    public ViewGroup tertiaryControls;

    static {
        // Creates a Companion instance when the class loads and keeps no reference to it.
        new Companion(null);
    }


    public final void releaseController(TouchCaptureButtonController TouchCaptureButtonController) {
        Intrinsics.checkNotNullParameter(TouchCaptureButtonController, "controller");
        TouchCaptureButtonController.detach();
    }

    public final CameraController getController() {
        CameraController cameraController = this.controller;
        if (cameraController != null) {
            return cameraController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        return null;
    }

    public final ViewGroup getTertiaryControls() {
        ViewGroup viewGroup = this.tertiaryControls;
        if (viewGroup != null) {
            return viewGroup;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tertiaryControls");
        return null;
    }

    /**
     * tertiaryControls and controller must both be set here; the listener also reads
     * tertiaryControls again each time it fires.
     */
    public final TouchCaptureButtonController createController() {
        TouchCaptureButtonController TouchCaptureButtonController = new TouchCaptureButtonController(getTertiaryControls(), getController());
        TouchCaptureButtonController.setTouchCaptureListener(new TapToShootListener());
        return TouchCaptureButtonController;
    }

    /**
     * As an inner class, the listener reaches the enclosing component's tertiaryControls at call
     * time. super(1) declares a one-argument function.
     */
    public final class TapToShootListener extends Lambda<Unit> implements Function1<Object, Unit> {
        TapToShootListener() {
            super(1);
        }

        @Override
        public Unit invoke(Object o) {
            // Casts the argument to Boolean and unboxes it, so a null or non-Boolean value throws.
            showTapToShootToast((Boolean) o);
            return Unit.INSTANCE;
        }

        // When enabling, the information dialog replaces the toast if it gets shown
        public final void showTapToShootToast(boolean enabled) {
            // Because of short-circuiting, an enabled value of false makes the first test true, so
            // no DialogBuilder is created and the disabled toast shows directly.
            if (!enabled || !new DialogBuilder(TouchCaptureComponent.this.getTertiaryControls().getContext(), "tap_to_shoot").setMessage(R.string.tap_to_shoot_information).setCancelable(true).setPositiveButton(android.R.string.ok, null).show()) {
                Toast.makeText(TouchCaptureComponent.this.getTertiaryControls().getContext(), enabled ? R.string.tap_to_shoot_enabled : R.string.tap_to_shoot_disabled, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Has no members; its only instance is built in the static block through the marker
     * constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

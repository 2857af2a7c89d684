/*
 * Shows detected faces as focus areas on the camera view's focus-area overlay. The constructor
 * finds that overlay, then registers this object with the face detection manager under a fixed
 * key. Each detection event hands its faces to the overlay, and clearFaceOverlay unregisters under
 * the same key and empties the overlay.
 */
package com.evbeto.android.camera.controllers;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.ui.overlays.FocusAreaOverlay;
import com.evbeto.android.interop.cameracompat.ICamera;

import facedetection.FaceDetectionEvent;
import facedetection.FaceDetectionListener;
import facedetection.FaceDetectionManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.overlay.OverlayRegistry;

public final class FaceDetectionOverlayController implements FaceDetectionListener {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private final FaceDetectionManager faceDetectionManager;
    private FocusAreaOverlay overlay;

    static {
        new Companion(null);
    }

    @Override
    public void onFacesDetected(FaceDetectionEvent events) {
        // A null event or a null face array is ignored, so the areas drawn last stay on screen.
        if(events != null && events.getFaces() != null) {
            FocusAreaOverlay currentOverlay = this.overlay;
            if(currentOverlay == null) {
                Intrinsics.throwUninitializedPropertyAccessException("overlay");
            }

            currentOverlay.setFocusAreas(events.getFaces());
        }

    }

    public final void clearFaceOverlay() {
        // The key must match the one passed to register in the constructor, or the callbacks keep
        // arriving.
        this.faceDetectionManager.unregister("faceDetectionOverlayController");
        FocusAreaOverlay currentOverlay = this.overlay;
        if(currentOverlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overlay");
        }

        // An empty array removes every drawn focus area.
        currentOverlay.setFocusAreas(new ICamera.FocusSettings[0]);
    }

    public FaceDetectionOverlayController(final CameraView cameraView, FaceDetectionManager faceDetectionManager) {
        Intrinsics.checkNotNullParameter(cameraView, "cameraView");
        Intrinsics.checkNotNullParameter(faceDetectionManager, "faceDetectionManager");
        this.faceDetectionManager = faceDetectionManager;
        // The overlay is looked up by class on the view's overlay container; if none is found, the
        // null check on the next line makes construction fail.
        OverlayRegistry registeredOverlay = (OverlayRegistry)cameraView.getOverlayView().findOverlay(FocusAreaOverlay.class);
        Intrinsics.checkNotNullExpressionValue(registeredOverlay, "cameraView.overlayView.g\u2026ctionOverlay::class.java)");
        this.overlay = (FocusAreaOverlay)registeredOverlay;
        // Registration comes last, after the overlay is assigned, so a callback never finds it
        // unset.
        faceDetectionManager.register("faceDetectionOverlayController", this);
    }
}

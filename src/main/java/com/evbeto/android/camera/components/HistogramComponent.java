/*
 * Manages the HistogramController that is fed by the frame dispatcher. createController builds it
 * with the histogram layout and display id, attaches its display and binds its preferences.
 * refreshController asks it to refresh, and unbindController detaches the display and removes the
 * preference binding. All three fields must be set before createController, because each getter
 * throws UninitializedPropertyAccessException on null.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import app.camera.frame.FrameDispatcher;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameralibrary.controllers.HistogramController;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.Intrinsics;

public final class HistogramComponent {
    public CameraView cameraView;
    public Context context;
    public FrameDispatcher previewCallbackManager;

    public final void unbindController(HistogramController HistogramController) {
        Intrinsics.checkNotNullParameter(HistogramController, "controller");
        // Teardown reverses creation: the display is detached first and the binding removed
        // second, while creation attaches first and binds second.
        HistogramController.detachDisplay();
        PreferenceBinder.unbind(HistogramController);
    }

    public final CameraView getCameraView() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            return cameraView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraView");
        return null;
    }

    public final Context getContext() {
        Context context2 = this.context;
        if (context2 != null) {
            return context2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public final FrameDispatcher getPreviewCallbackManager() {
        FrameDispatcher FrameDispatcher = this.previewCallbackManager;
        if (FrameDispatcher != null) {
            return FrameDispatcher;
        }
        Intrinsics.throwUninitializedPropertyAccessException("previewCallbackManager");
        return null;
    }

    public final HistogramController createController() {
        // The layout resource and the hdHistogramDisplay id are passed to the controller
        // unchanged, and previewCallbackManager is its frame source.
        HistogramController HistogramController = new HistogramController(getPreviewCallbackManager(), getCameraView(), R.layout.layout_histogram, R.id.hdHistogramDisplay);
        HistogramController.attachDisplay();
        PreferenceBinder.bind(getContext(), HistogramController);
        return HistogramController;
    }

    /**
     * Delegates to refresh after a null check on the argument; it needs none of the component's
     * fields.
     */
    public final void refreshController(HistogramController HistogramController) {
        Intrinsics.checkNotNullParameter(HistogramController, "controller");
        HistogramController.refresh();
    }
}

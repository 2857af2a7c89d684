/*
 * Shows the current picture size on the indicator shade and turns it on or off from the
 * "p_indicator_picture_size_visibility" preference. The expected order starts with
 * createPictureSizeIndicatorController, which needs context and indicatorShadeController.
 * attachController comes next; it needs pictureSizeProvider and starts following its "PictureSize"
 * property. detachController comes last and unbinds the preference, removes the property listener
 * and hides the indicator.
 */
package com.evbeto.android.camera.components;

import android.content.Context;

import app.camera.indicator.IndicatorShadeController;

import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.camera.controllers.PictureSizeIndicator;

import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PictureSizeIndicatorManager {
    /**
     * Set from outside; its getter throws with the property name "controller" rather than this
     * field's name.
     */
    public CameraSettings2 pictureSizeProvider;
    public IndicatorShadeController indicatorShadeController;
    public Context context;
    /**
     * Holds only the listener from the latest attachController call, and detachController removes
     * only this one.
     */
    private OnPropertyChangedListener pictureSizeListener;
    private PictureSizeIndicator pictureSizeIndicatorController;

    static {
        new Companion(null);
    }

    private static final void onPictureSizeChanged(PictureSizeIndicator controller, PictureSizeIndicatorManager this$0, Object sender, String property) {
        // Other property names are ignored; the new size is read from the provider, not from
        // sender.
        if ("PictureSize".equals(property)) {
            controller.setPictureSize(this$0.getPictureSizeProvider().getPictureSize());
        }
    }

    public final void detachController(PictureSizeIndicator controller) {
        PreferenceBinder.unbind(this);
        // Reads the field directly instead of using the getter, so detaching does not throw when
        // no provider was ever set.
        if (pictureSizeProvider != null) {
            OnPropertyChangedListener pictureSizeListener = this.pictureSizeListener;
            if (pictureSizeListener != null) {
                getPictureSizeProvider().removeOnPropertyChangedListener(pictureSizeListener);
            }
        }
        // The indicator is hidden even when no listener was removed.
        controller.hide();
    }

    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public final CameraSettings2 getPictureSizeProvider() {
        CameraSettings2 cameraSettings2 = this.pictureSizeProvider;
        if (cameraSettings2 != null) {
            return cameraSettings2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        throw null;
    }

    public final IndicatorShadeController getIndicatorShadeController() {
        IndicatorShadeController indicatorShadeController = this.indicatorShadeController;
        if (indicatorShadeController != null) {
            return indicatorShadeController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
        throw null;
    }

    public final PictureSizeIndicator createPictureSizeIndicatorController() {
        PictureSizeIndicator indicator = new PictureSizeIndicator(getContext(), getIndicatorShadeController());
        // Stored before the bind below, which delivers the stored visibility at once.
        pictureSizeIndicatorController = indicator;
        PreferenceBinder.bind(getContext(), this);

        return indicator;
    }

    public final void attachController(PictureSizeIndicator controller) {
        // The lambda captures the controller argument, so updates go to that controller rather
        // than to pictureSizeIndicatorController.
        this.pictureSizeListener = (sender, property) -> onPictureSizeChanged(controller, this, sender, property);

        getPictureSizeProvider().addOnPropertyChangedListener(pictureSizeListener);
        // Pushes the current size at once, since the listener fires only on later changes.
        controller.setPictureSize(getPictureSizeProvider().getPictureSize());
    }

    @BindPref("p_indicator_picture_size_visibility")
    public final void updatePreferencePictureSizeIndicatorVisibility(String value) {
        PictureSizeIndicator indicator = pictureSizeIndicatorController;
        // Does nothing when called before createPictureSizeIndicatorController.
        if (indicator != null) {
            // Any value except "never" enables the indicator: "always" gives true, "never" gives
            // false, and an unknown value passes the second test and gives true. A null value
            // throws NullPointerException.
            indicator.setEnabled(value.equals("always") || !value.equals("never"));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Extends the engine's FocusController2 with three plain flags. Two mirror the focus preferences
 * set by the generated binder, and one records whether a capture asked for autofocus. The class
 * stores these values without acting on them itself.
 */
package com.evbeto.android.camera.controllers;

import me.denley.preferencebinder.BindPref;

public final class FocusController extends com.evbeto.android.cameraengine.FocusController2 {
    private boolean photoWithoutFocus;
    /**
     * False until bound; the binder then sets it to true when the preference is missing.
     */
    private boolean focusBeforeCapture;
    private boolean autoFocusRequested;

    public FocusController () {
        super();
    }


    public final boolean getFocusBeforeCapture() {
        return focusBeforeCapture;
    }

    public final boolean getPhotoWithoutFocus() {
        return photoWithoutFocus;
    }

    public final void setFocusEnabled(boolean enabled) {

    }

    /**
     * Set when a capture asked for autofocus before taking the picture.
     */
    public final boolean isAutoFocusRequested() {
        return autoFocusRequested;
    }

    public final void setAutoFocusRequested(boolean autoFocusRequested) {
        this.autoFocusRequested = autoFocusRequested;
    }

    @BindPref("p_focus_before_capturing")
    public final void updateFocusBeforeCapturePreference(boolean focusBeforeCapture) {
        this.focusBeforeCapture = focusBeforeCapture;
    }

    @BindPref("p_photo_without_focus")
    public final void updatePhotoWithoutFocusPreference(boolean photoWithoutFocus) {
        this.photoWithoutFocus = photoWithoutFocus;
    }
}

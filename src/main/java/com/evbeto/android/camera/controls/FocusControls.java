package com.evbeto.android.camera.controls;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import app.changelog.AnalyticsLogger;
import app.view.ContainerView;
import app.controls.FocusControlsBinding;
import app.controls.FocusExtraButtonsBinding;
import app.controls.FocusModeButtonsBinding;
import app.inject.Injector;
import app.util.SingleThreadExecutor;
import injection.Injected;
import injection.Injection;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import de.dalrinia.android.commonui.parameterscrollerview.TouchHandler;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import label.ScaleLabel;

import util.ViewLayoutUtil;

/**
 * Focus mode buttons map to modes as follows: auto 0, macro 1, touch 3, infinity 4, continuous 5,
 * manual 6. Manual mode (6) swaps the lock and face buttons for the manual focus scroller.
 */
public final class FocusControls extends ContainerView {

    @Injected private CameraCapabilities2 capabilities;
    @Injected private CameraSettings2 settings;

    @BindPref("p_mf_assist") public boolean focusAssistEnabled;

    private final SingleThreadExecutor handler = SingleThreadExecutor.create();

    private FocusControlsBinding flipperBinding;
    private FocusExtraButtonsBinding lockButtonsBinding;
    private FocusModeButtonsBinding focusModeBinding;
    private ParameterScrollerView scrollerView;

    @Override
    public void bind(Injector args) {
        super.bind(args);
        // capabilities and settings stay null until this runs, and every handler below
        // dereferences them.
        Injection.inject(this, args);
        // Loads focusAssistEnabled from "p_mf_assist" and keeps it updated while bound.
        PreferenceBinder.bind(getContext(), this);
    }

    @Override
    public void populateContainer() {
        super.populateContainer();
        // Inflating with attach set to true adds the layout to the container. The extra and mode
        // button bindings are then looked up inside its root.
        final FocusControlsBinding flipperBinding =
                FocusControlsBinding.inflate(LayoutInflater.from(getContext()), getContainer(), true);

        // load bindings
        lockButtonsBinding = FocusExtraButtonsBinding.bind(flipperBinding.getRootLayout());
        focusModeBinding = FocusModeButtonsBinding.bind(flipperBinding.getRootLayout());
        scrollerView = flipperBinding.manualFocus.parameterScrollerView;
        this.flipperBinding = flipperBinding;

        // Setup focus modes
        if (focusModeBinding != null) {

            // hide buttons that are not supported
            focusModeBinding.cFocusAuto.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(0)));
            focusModeBinding.cFocusManual.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(6)));
            focusModeBinding.cFocusContinuous.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(5)));
            focusModeBinding.cFocusMacro.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(1)));
            focusModeBinding.cFocusTouch.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(3)));
            focusModeBinding.cFocusInfinity.setVisibility(
                    ViewLayoutUtil.toVisibility(capabilities.isFocusModeSupported(4)));

            // set up click handlers
            focusModeBinding.cFocusAuto.setOnClickListener(this::onFocusModeAutoClicked);
            focusModeBinding.cFocusManual.setOnClickListener(this::onFocusModeManualClicked);
            focusModeBinding.cFocusContinuous.setOnClickListener(this::onFocusModeContinuousClicked);
            focusModeBinding.cFocusMacro.setOnClickListener(this::onFocusModeMacroClicked);
            focusModeBinding.cFocusTouch.setOnClickListener(this::onFocusModeInfinityClicked);
            focusModeBinding.cFocusInfinity.setOnClickListener(this::onFocusModeExtendedDofClicked);
        }

        // Setup extra
        if (lockButtonsBinding != null) {

            // set up click handlers
            lockButtonsBinding.cFocusLock.setOnClickListener(this::onAutoFocusLockClicked);
            lockButtonsBinding.cFocusFaces.setOnClickListener(this::onFaceDetectionClicked);
            lockButtonsBinding.cFocusManualReturn.setOnClickListener(this::onManualFocusCancelClicked);

        }

        // update UI to reflect currently selected parameters
        updateFocusModeButtons();
        updateAutoFocusLockButton();
        updateFaceDetectionButton();

        // set up the manual focus scroller
        setupManualFocusScroller();
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // stop listening for preference changes
        PreferenceBinder.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // reset the focus mode without updating the buttons
        setFocusMode(5, false);
    }

    /**
     * Called upon a press of the return button. Leaves the manual focus mode.
     */
    private void onManualFocusCancelled() {
        // The return button selects mode 5, the same as the continuous button.
        setFocusMode(5, true);
        AnalyticsLogger.log("event:focusModeManualCancelled");
    }

    /**
     * Sets the focus mode and logs the selection.
     *
     * @param updateButtons Whether to also update the buttons
     */
    private void setFocusMode(int focusMode, boolean updateButtons) {

        // set or update the parameter
        settings.setFocusMode(focusMode);

        // apply changes in view
        if (updateButtons) updateFocusModeButtons();
        AnalyticsLogger.log("event:focusModeSelected mode=" + focusMode);
    }

    /**
     * Updates the visibility of the manual focus mode sliders
     *
     * @param visible {@code true} if the manual focus mode views must open, or {@code false} otherwise
     */
    private void setManualFocusVisible(boolean visible) {

        // show or hide some buttons based on the mode
        if (lockButtonsBinding != null) {
            lockButtonsBinding.cFocusManualReturn.setVisibility(ViewLayoutUtil.toVisibility(visible));
            lockButtonsBinding.cFocusManualStub.setVisibility(ViewLayoutUtil.toVisibility(visible));
            lockButtonsBinding.cFocusLock.setVisibility(ViewLayoutUtil.toVisibility(!visible));
            lockButtonsBinding.cFocusFaces.setVisibility(ViewLayoutUtil.toVisibility(!visible));
        }

        // show or hide the sliders
        if (scrollerView != null) {
            scrollerView.setVisibility(ViewLayoutUtil.toVisibility(visible));
        }

        // apply the switch
        if (flipperBinding != null && flipperBinding.controlMainContainer.getDisplayedChild() != (visible ? 1 : 0)) {
            flipperBinding.controlMainContainer.setDisplayedChild(visible ? 1 : 0);
        }
    }

    private ScaleLabel displayFocusNear;
    private ScaleLabel displayFocusFar;

    /**
     * Sets up the manual focus mode
     */
    private void setupManualFocusScroller() {

        // The device doesn't support manual focus, not much we should do.
        if (!capabilities.isManualFocusSupported()) {
            return;
        }

        // update initial values
        if (scrollerView != null) {

            // prepare icons
            displayFocusFar = new ScaleLabel(scrollerView.getResources().getDrawable(R.drawable.ic_focus_far));
            displayFocusNear = new ScaleLabel(scrollerView.getResources().getDrawable(R.drawable.ic_focus_near));

            // Adjust various options
            scrollerView.setMajorMarkFrequency(
                    scrollerView.getResources().getInteger(R.integer.manualFocusMajorFrequency));
            scrollerView.setMaxValue(scrollerView.getResources().getInteger(R.integer.manualFocusMaxDisplayValue));
            scrollerView.setOnValueStreamListener((i, value, streamState) ->
                    handler.executeIfIdleOrForced(streamState == TouchHandler.STREAM_END, () -> {
                        settings.setFocusDistance((float) (value / scrollerView.getMaxValue()));
                    }));

            // add value labels
            scrollerView.setOnValueDisplayCallback(value -> {
                // Icons label only the two ends of the scale; null leaves other marks unlabelled.
                if (value == 0) {
                    return displayFocusNear;
                } else if (value == scrollerView.getMaxValue()) {
                    return displayFocusFar;
                } else {
                    return null;
                }
            });

            // zoom in when in focus assist mode
            scrollerView.setOnScrollStateChanged(state -> {
                Log.e("FocusControls", "scrollStateChanged: " + state);
                if (focusAssistEnabled) {
                    if (state == TouchHandler.SCROLL_STATE_IDLE) {

                        // if there was a zoom level saved, restore it
                        if (zoomBeforeAssist > 0.0f) {
                            // The field is cleared before the task runs, so the lambda captures a
                            // copy.
                            final float savedZoom = zoomBeforeAssist;
                            zoomBeforeAssist = 0;
                            handler.executeIfIdleOrForced(true, () -> {
                                settings.setZoomAbsoluteRatio(savedZoom);
                            });
                        }
                    } else {

                        // if no zoom level was saved, save the current one and zoom in to the maximum
                        if (zoomBeforeAssist == 0.0f) {
                            zoomBeforeAssist = settings.getZoomRatio();
                            handler.executeIfIdleOrForced(true, () -> {
                                settings.setZoomAbsoluteRatio(capabilities.getZoomMaxRatio());
                            });
                        }
                    }
                }

                // log
                if (state == TouchHandler.SCROLL_STATE_IDLE) {
                    AnalyticsLogger.log("event:focusManualChanged");
                }
            });

            // set initial value
            scrollerView.applyDoubleValue(settings.getFocusDistance() * scrollerView.getMaxValue(), false);
        }
    }

    /**
     * 0 is the "no zoom saved" marker for focus assist, so a real zoom ratio of 0 cannot be
     * stored.
     */
    private float zoomBeforeAssist = 0;

    /**
     * Handles a click of the autofocus lock button. Enabled or disables the autofocus lock.
     */
    private void toggleAutoFocusLock() {
        // The toggle reads the state back from settings, so the button and log reflect what
        // settings actually hold.
        settings.setAutoFocusLock(!settings.isAutoFocusLocked());
        updateAutoFocusLockButton();
        AnalyticsLogger.log("event:focusLockToggled active=" + settings.isAutoFocusLocked());
    }

    /**
     * Toggles the face detection mode.
     */
    private void toggleFaceDetection() {
        settings.setFaceDetectionEnabled(!settings.isFaceDetectionEnabled());
        updateFaceDetectionButton();
    }

    /**
     * Updates the button for toggling face autofocus mode.
     */
    private void updateFaceDetectionButton() {
        if (lockButtonsBinding != null && lockButtonsBinding.cFocusFaces != null) {
            lockButtonsBinding.cFocusFaces.setHighlighted(settings.isFaceDetectionEnabled());
        }
    }

    /**
     * Updates the button for toggling autofocus lock.
     */
    private void updateAutoFocusLockButton() {
        if (lockButtonsBinding != null) {
            ViewLayoutUtil.setImageForState(lockButtonsBinding.cFocusLock,
                    settings.isAutoFocusLocked(),
                    R.drawable.ic_lock_closed_outline,
                    R.drawable.ic_lock_opened_outline);
        }
    }

    /**
     * Highlight the buttons that selects the current mode.
     */
    private void updateFocusModeButtons() {

        // read the current mode
        int mode = settings.getFocusMode();

        // update button status
        if (focusModeBinding != null) {
            focusModeBinding.cFocusAuto.setHighlighted(mode == 0);
            focusModeBinding.cFocusManual.setHighlighted(mode == 6);
            focusModeBinding.cFocusContinuous.setHighlighted(mode == 5);
            focusModeBinding.cFocusMacro.setHighlighted(mode == 1);
            focusModeBinding.cFocusTouch.setHighlighted(mode == 3);
            focusModeBinding.cFocusInfinity.setHighlighted(mode == 4);
        }

        // update views
        setManualFocusVisible(mode == 6);
    }

    private void onManualFocusCancelClicked(View view) {
        onManualFocusCancelled();
    }

    private void onAutoFocusLockClicked(View view) {
        toggleAutoFocusLock();
    }

    private void onFaceDetectionClicked(View view) {
        toggleFaceDetection();
    }

    private void onFocusModeExtendedDofClicked(View view) {
        setFocusMode(4, true);
    }

    private void onFocusModeInfinityClicked(View view) {
        setFocusMode(3, true);
    }

    private void onFocusModeMacroClicked(View view) {
        setFocusMode(1, true);
    }

    private void onFocusModeContinuousClicked(View view) {
        setFocusMode(5, true);
    }

    private void onFocusModeManualClicked(View view) {
        setFocusMode(6, true);
    }

    private void onFocusModeAutoClicked(View view) {
        setFocusMode(0, true);
    }
}

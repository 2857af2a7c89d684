/*
 * Builds the legacy exposure panel inside the container and turns its button clicks and scroller
 * moves into exposure settings on the injected camera controller. populateContainer checks whether
 * the controller's camera mode is the synthetic-exposure one and inflates either a scroller-only
 * layout or a layout with four mode buttons and a duration scroller. Manual-time and auto-mode
 * writes run on a single background executor, and updateHighlights is then posted back through the
 * container. The short, long and extra-long buttons write the mode and repaint directly on the
 * calling thread. Detaching switches the camera to the standard mode with auto exposure.
 */
package com.evbeto.android.camera.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapters.ExposureTimeParameterAdapter;

import app.changelog.AnalyticsLogger;

import app.inject.Injector;

import app.controls.ExposureButtonsBinding;
import app.controls.LegacyExposureControlsBinding;
import app.controls.SyntheticExposureControlsBinding;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.cameraengine.structures.ExposureTime;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;

import injection.Injected;
import injection.Injection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LegacyExposureControls extends FocusControlsBase {
    /**
     * One worker thread runs the manual-time and auto-mode tasks one at a time, in the order they
     * were submitted, so a later auto reset cannot overtake an earlier manual write.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private View durationView;
    private ExposureButtonsBinding modeButtonsBinding;
    private ExposureTimeParameterAdapter exposureTimesParameterAdapter;
    /**
     * Holds the exposure mode that updateHighlights last painted. The value -1 matches no mode, so
     * the next refresh always repaints.
     */
    private int lastExposureMode = -1;


    @Injected
    private CameraController controller;
    @Injected
    private CameraModeController exposureModeController;


    /**
     * Auto is mode 0 with a zero duration on both controllers. This runs on the executor, so the
     * highlight refresh is posted to the container, and it is skipped when there is no container.
     */
    private static void setAutoExposureMode(LegacyExposureControls by) {
        by.controller.getSettings().setExposureMode(0);
        by.controller.setExposureDurationCompat(0);
        by.exposureModeController.setExposure2(0);
        ViewGroup container = by.getContainer();
        if (container != null)
            container.post(() -> refreshHighlightsOnMainThread(by));

        AnalyticsLogger.log("event:exposureLegacyModeChanged mode=auto");
    }

    private static void refreshHighlightsOnMainThread(LegacyExposureControls by) {
        by.updateHighlights();
    }

    private void setLongExposureMode() {
        controller.getSettings().setExposureMode(2);
        updateHighlights();
        AnalyticsLogger.log("event:exposureLegacyModeChanged mode=long");
    }

    private void setLongExtraExposureMode() {
        controller.getSettings().setExposureMode(4);
        updateHighlights();
        AnalyticsLogger.log("event:exposureLegacyModeChanged mode=longExtra");
    }

    private void setShortExposureMode() {
        controller.getSettings().setExposureMode(1);
        updateHighlights();
        AnalyticsLogger.log("event:exposureLegacyModeChanged mode=short");
    }



    /**
     * Called on every scroller value change. It switches to the digital-exposure camera mode
     * unless the camera is already in that mode or in the synthetic one, so the synthetic layout
     * keeps its mode. The settings writes are then handed to the executor.
     */
    private void setManualExposureTime(final ExposureTime exposureTime) {
        final CameraController controller = this.controller;
        if (!"com.evbeto.android.camera.modes.DigitalExposureCameraMode".equals(controller.getCameraMode()) &&
            !"com.evbeto.android.camera.modes.SyntheticExposureCameraMode".equals(controller.getCameraMode())) {
            controller.setCameraMode("com.evbeto.android.camera.modes.DigitalExposureCameraMode");
        }

        this.executor.submit(() -> {
            applyManualExposure(this, exposureTime);
        });
    }

    /**
     * Mode 3 is the manual mode, which updateHighlights marks by making the duration scroller
     * fully opaque. Example: 0.5 s is stored as 500 ms and, outside synthetic mode, is forwarded
     * as 500,000,000 ns. The cast to long drops any fraction of a millisecond.
     */
    private static void applyManualExposure(LegacyExposureControls by, ExposureTime exposureTime) {
        by.controller.getSettings().setExposureMode(3);
        by.controller.setExposureDurationCompat((long) (exposureTime.seconds * 1000));
        // milliseconds to nanoseconds
        if (!by.isSyntheticExposureMode())
            by.exposureModeController.setExposure2(by.controller.getExposureDurationCompat() * 1000000L);

        by.getContainer().post(() -> refreshHighlightsAfterManual(by));
    }

    private static void refreshHighlightsAfterManual(LegacyExposureControls by) {
        by.updateHighlights();
    }

    /**
     * Repaints only when the stored mode differs from the last painted one and the camera is not
     * in synthetic mode. In synthetic mode lastExposureMode is left as it was, so the first
     * refresh after leaving that mode still repaints.
     */
    private void updateHighlights() {
        int exposureMode = controller.getSettings().getExposureMode();
        if (exposureMode != lastExposureMode && !isSyntheticExposureMode()) {
            lastExposureMode = exposureMode;

            // highlight!
            if (modeButtonsBinding != null) {
                modeButtonsBinding.cExposureAuto.setHighlighted(exposureMode == 0);
                modeButtonsBinding.cExposureLong.setHighlighted(exposureMode == 2);
                modeButtonsBinding.cExposureLongExtra.setHighlighted(exposureMode == 4);
                modeButtonsBinding.cExposureShort.setHighlighted(exposureMode == 1);
            }

            // The duration scroller is dimmed to half opacity in every mode except manual (3).
            if (durationView != null)
                durationView.setAlpha(exposureMode == 3 ? 1f : 0.5f);

        }
    }

    private boolean isSyntheticExposureMode() {
        String cameraMode = controller.getCameraMode();
        return "com.evbeto.android.camera.modes.SyntheticExposureCameraMode".equals(cameraMode);
    }

    /**
     * The scroller works in adapter indices, not durations. Its range is the adapter's index
     * range, and its starting position is the index the adapter finds for the controller's current
     * duration.
     */
    private void setupExposureScroller(ParameterScrollerView scroller) {
        exposureTimesParameterAdapter = new ExposureTimeParameterAdapter();
        scroller.setMinValue(exposureTimesParameterAdapter.getMinIndex());
        scroller.setMaxValue(exposureTimesParameterAdapter.getMaxIndex());
        scroller.setOnValueDisplayCallback(exposureTimesParameterAdapter);
        scroller.setMajorMarkFrequency(6);
        scroller.setScaleFactor(1.5f);
        scroller.applyDoubleValue(
                exposureTimesParameterAdapter.indexOfDuration(controller.getExposureDurationCompat()),
            false
        );
        scroller.setOnValueChangedListener((int i, double v) -> onExposureValueChanged(this, i, v));
        scroller.setOnScrollStateChanged(state -> logDurationOnScrollSettled(this, state));
    }

    private static void onExposureValueChanged(LegacyExposureControls by, int i, double v) {
        final ExposureTime exposureTime = by.exposureTimesParameterAdapter.getExposureTime(i);
        by.setManualExposureTime(exposureTime);
    }

    /**
     * Logs the current duration only when the reported scroll state is 0, not on every value
     * change.
     */
    private static void logDurationOnScrollSettled(LegacyExposureControls by, int state) {
        if (state == 0)
            AnalyticsLogger.log("event:exposureLegacyDurationChanged duration=" + by.controller.getExposureDurationCompat());
    }

    @Override
    public void bind(Injector args) {
        super.bind(args);
        // Injection fills the @Injected controller fields. The other methods dereference these
        // fields, populateContainer included, so bind has to run first.
        Injection.inject(this, args);
    }

    @Override
    public void populateContainer() {
        super.populateContainer();
        // The layout is chosen once, when the container is populated. The synthetic layout has no
        // mode buttons, so modeButtonsBinding and durationView are not assigned on that path.
        if (isSyntheticExposureMode()) {
            SyntheticExposureControlsBinding controls = SyntheticExposureControlsBinding.inflate(LayoutInflater.from(getContext()), getContainer(), true);
            setupExposureScroller(controls.parameterScrollerView);

        } else {
            LegacyExposureControlsBinding controls = LegacyExposureControlsBinding.inflate(LayoutInflater.from(getContext()), getContainer(), true);
            ExposureButtonsBinding buttons = ExposureButtonsBinding.bind(controls.getRoot());
            setupExposureScroller(controls.legacyParameterScrollerView);

            buttons.cExposureAuto.setOnClickListener(v -> onAutoClick(this, v));
            buttons.cExposureLong.setOnClickListener(v -> onLongClick(this, v));
            buttons.cExposureLongExtra.setOnClickListener(v -> onLongExtraClick(this, v));
            buttons.cExposureShort.setOnClickListener(v -> onShortClick(this, v));
            modeButtonsBinding = buttons;
            durationView = controls.legacyParameterScrollerView;
        }
        // Resets the sentinel so the newly inflated buttons get painted even when the mode has not
        // changed.
        lastExposureMode = -1;
        updateHighlights();
    }

    private static void onAutoClick(LegacyExposureControls by, View v) {
        by.setStandardMode();
    }

    private static void onLongClick(LegacyExposureControls by, View v) {
        by.setLongExposureMode();
    }

    private static void onLongExtraClick(LegacyExposureControls by, View v) {
        by.setLongExtraExposureMode();
    }

    private static void onShortClick(LegacyExposureControls by, View v) {
        by.setShortExposureMode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the panel restores the standard camera mode and auto exposure.
        setStandardMode();

    }

    /**
     * Works like setManualExposureTime: the camera mode is switched at once on the caller's
     * thread, and the auto-exposure writes are queued behind any pending manual write.
     */
    private void setStandardMode() {
        CameraController controller = this.controller;
        if (!"com.evbeto.android.camera.modes.StandardCameraMode".equals(controller.getCameraMode())) {
            controller.setCameraMode("com.evbeto.android.camera.modes.StandardCameraMode");
        }

        this.executor.submit(() -> {
            LegacyExposureControls.setAutoExposureMode(this);
        });
    }
}

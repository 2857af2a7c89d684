/*
 * Builds an exposure-time slider from the camera capabilities and an auto button, and turns slider
 * moves into camera exposure settings. The slider works in positions;
 * ExposureTimesParameterAdapter converts between those positions and exposure times in both
 * directions. Writes to the camera settings run on a single-thread executor, and view updates are
 * posted back to the UI thread. While the exposure mode is 0, a property listener moves the slider
 * to follow the live exposure time. bind must run before populateContainer, because the controller
 * is injected in bind.
 */
package com.evbeto.android.camera.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import app.inject.Injector;
import app.changelog.AnalyticsLogger;
import app.controls.ExposureAutoButtonBinding;
import app.controls.ManualExposureControlsBinding;
import app.util.SingleThreadExecutor;
import injection.Injection;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraUtils;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;
import com.evbeto.android.cameraengine.structures.ExposureTime;

import de.dalrinia.android.commonui.parameterscrollerview.TouchHandler;

import threading.UiThread;

import adapters.ExposureTimesParameterAdapter;

import injection.Injected;

public final class ExposureTimeControl extends FocusControlsBase {

    /**
     * One worker thread for all camera-setting writes, so the auto request and slider writes run
     * in the order they were submitted and off the UI thread.
     */
    private final SingleThreadExecutor executor;

    @Injected
    private CameraController controller;
    @Injected
    private CameraModeController exposureModeController;

    private ManualExposureControlsBinding controlsBinding;
    private ExposureAutoButtonBinding autoButtonBinding;
    private OnPropertyChangedListener mPropertyChangedCallback;
    private ExposureTimesParameterAdapter mExposureTimesParameterAdapter;
    /**
     * Set once in bind and read inside setExposureTime to choose between writing mode 5 and mode
     * 7.
     */
    private boolean manualModeAvailable;

    public ExposureTimeControl() {
        this.executor = SingleThreadExecutor.create();
    }

    /**
     * Formats the controller's exposure time in nanoseconds into the slider's accessibility text;
     * does nothing before the layout is inflated.
     */
    private void updateContentDescription() {
        if (controlsBinding != null && controlsBinding.exposureParameterScrollerView != null) {
            controlsBinding.exposureParameterScrollerView.setContentDescription(getContext().getString(
                    R.string.accessibility_exposure_time_slider,
                    CameraUtils.formatExposureNanos(controller.getExposureTime())
            ));
        }
    }

    @Override
    public void bind(Injector args) {
        super.bind(args);
        Injection.inject(this, args);
        // True only when mode 5 is supported and mode 7 is not; if both are supported the flag is
        // false and slider writes use mode 7.
        manualModeAvailable = controller.getCapabilities().isExposureModeSupported(5) &&
                !controller.getCapabilities().isExposureModeSupported(7);
    }

    @Override
    public void populateContainer() {
        super.populateContainer();
        ManualExposureControlsBinding binding = ManualExposureControlsBinding.inflate(
                LayoutInflater.from(getContext()), getContainer(), true);

        ExposureAutoButtonBinding autoBinding = ExposureAutoButtonBinding.bind(binding.getRootLayout());
        autoBinding.cExposureAuto.setOnClickListener(this::onExposureButtonClick);
        autoButtonBinding = autoBinding;

        controlsBinding = binding;
        // When the current mode is 0, the auto button is highlighted and the slider is dimmed.
        updateHighlight(controller.getSettings().getExposureMode() == 0);

        CameraCapabilities2 capabilities = controller.getCapabilities();
        mExposureTimesParameterAdapter = new ExposureTimesParameterAdapter(capabilities);

        // In mode 0 the slider starts at the live exposure time when that is positive; a live
        // value of 0 falls back to the controller's exposure time.
        long initExposureTime = controller.getSettings().getExposureMode() == 0 &&
                controller.getLiveExposureTime() > 0 ? controller.getLiveExposureTime() :
                controller.getExposureTime();

        if (controlsBinding != null && controlsBinding.exposureParameterScrollerView != null) {
            controlsBinding.exposureParameterScrollerView.setMinValue(
                    mExposureTimesParameterAdapter.getMinValue());
            controlsBinding.exposureParameterScrollerView.setMaxValue(
                    mExposureTimesParameterAdapter.getMaxValue());
            controlsBinding.exposureParameterScrollerView.setOnValueDisplayCallback(
                    mExposureTimesParameterAdapter);
            controlsBinding.exposureParameterScrollerView.setMajorMarkFrequency(6);
            controlsBinding.exposureParameterScrollerView.setScaleFactor(1.5f);
            controlsBinding.exposureParameterScrollerView.applyDoubleValue(
                    mExposureTimesParameterAdapter.getParamPosition(initExposureTime), false);

            // Rotation stays off for the whole drag. Every streamed value is written, but only the
            // STREAM_END value is passed as forced to executeIfIdleOrForced.
            controlsBinding.exposureParameterScrollerView.setOnValueStreamListener((integer, aDouble, state) -> {
                if (state == TouchHandler.STREAM_START) {
                    controller.setUiRotationEnabled(false);
                }
                ExposureTime exposureTime = mExposureTimesParameterAdapter.getParamValue(integer);
                setExposureTime(exposureTime, state == TouchHandler.STREAM_END);
                onSliderValueApplied(exposureTime);
                if (state == TouchHandler.STREAM_END) {
                    controller.setUiRotationEnabled(true);
                }
            });
        }

        // Live readings move the slider only in mode 0, so they don't move it in the other modes.
        // The update is posted to the UI thread because it touches views.
        mPropertyChangedCallback = (source, property) -> {
            if (Objects.equals(property, "LiveExposureTime")) {
                if (controller.getSettings().getExposureMode() == 0) {
                    UiThread.runOnUiThread(this::refreshSliderPosition);
                }
            }
        };
        controller.addOnPropertyChangedListener(mPropertyChangedCallback);
        updateContentDescription();
    }

    private void onSliderValueApplied(ExposureTime exposureTime) {
    }

    /**
     * Animates to the position of the current live exposure time, then refreshes the accessibility
     * text to match.
     */
    private void refreshSliderPosition() {
        if (controlsBinding != null && controlsBinding.exposureParameterScrollerView != null) {
            controlsBinding.exposureParameterScrollerView.animateToDoubleValue(
                    mExposureTimesParameterAdapter.getParamPosition(controller.getLiveExposureTime()),
                    false);
        }
        updateContentDescription();
    }

    private void onExposureButtonClick(View view) {
        requestAutoExposure();
    }

    /**
     * Runs on the executor: sets mode 0 and calls setExposure2 with 0. The highlight change is
     * then posted through the container, because this task is not on the UI thread.
     */
    private void requestAutoExposure() {
        executor.submit(() -> {
            controller.getSettings().setExposureMode(0);
            exposureModeController.setExposure2(0L);
            ViewGroup group = getContainer();
            if (group != null) {
                group.post(() -> updateHighlight(true));
            }
            AnalyticsLogger.log("event:exposureTimeAutoClicked");
        });
    }

    /**
     * Clears the auto highlight right away on the calling thread; the camera writes are queued on
     * the executor.
     */
    private void setExposureTime(ExposureTime exposureTime, boolean force) {
        if (autoButtonBinding != null && autoButtonBinding.cExposureAuto != null
                && autoButtonBinding.cExposureAuto.isHighlighted()) {
            updateHighlight(false);
        }
        executor.executeIfIdleOrForced(force, () -> {
            // Reads the settings exposure time before this task stores the new one at its end, so
            // the call gets the previously stored value.
            exposureModeController.setExposure2(controller.getSettings().getExposureTime());
            if (manualModeAvailable) {
                controller.getSettings().setExposureMode(5);
            } else {
                controller.getSettings().setExposureMode(7);
            }
            // A discouraged time is still kept in settings but is not sent to the controller.
            if (!exposureTime.isDiscouraged()) {
                // Seconds to nanoseconds, e.g. 0.5 s becomes 500000000.
                controller.setExposureTime((long) (exposureTime.seconds * 1e9));
            }
            controller.getSettings().setExposureTime(exposureTime);
            // Only the final forced value of a drag is logged, not every intermediate step.
            if (force) {
                AnalyticsLogger.log("event:exposureTimeChanged time=" +
                        controller.getExposureTime());
            }
        });
    }

    /**
     * true highlights the auto button and sets the slider's alpha to 0.5; false restores full
     * alpha.
     */
    private void updateHighlight(boolean active) {
        if (autoButtonBinding != null && autoButtonBinding.cExposureAuto != null) {
            autoButtonBinding.cExposureAuto.setHighlighted(active);
        }
        if (controlsBinding != null && controlsBinding.exposureParameterScrollerView != null) {
            controlsBinding.exposureParameterScrollerView.setAlpha(active ? 0.5f : 1.0f);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        controller.removeOnPropertyChangedListener(mPropertyChangedCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving this control puts exposure back to mode 0 through the same path as the auto
        // button.
        requestAutoExposure();
    }
}

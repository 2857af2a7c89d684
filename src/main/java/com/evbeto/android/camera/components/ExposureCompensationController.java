/*
 * Links a draggable exposure-compensation widget on the camera view to the camera settings, and
 * shows a clickable reset indicator in the indicator shade while the chosen value is nonzero.
 * createCompensationController builds and attaches the widget and registers for shade clicks;
 * detachController disposes it, clears the indicator and unregisters. During a drag, onDragStarted
 * refreshes the range and seeds the widget from settings, onValueStream writes intermediate values
 * only while a drag is tracked, and onValueChanged and onScrollStopped settle the indicator. The
 * public fields must be set before any of these run, and clicking the indicator or calling
 * resetExposure returns compensation to zero.
 */
package com.evbeto.android.camera.components;

import android.util.Log;

import androidx.annotation.NonNull;

import app.camera.indicator.IconIndicator;
import app.camera.indicator.Indicator;
import app.camera.indicator.IndicatorClickListener;
import app.camera.indicator.IndicatorShadeController;
import app.changelog.AnalyticsLogger;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.cameralibrary.controllers.ParameterScrollController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.camera.modes.CameraMode;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;
import com.evbeto.android.cameraengine.CameraView;

/**
 * Controls exposure compensation from the preview widget and shows a reset
 * indicator while the compensation is not zero.
 */
public final class ExposureCompensationController implements
        IndicatorClickListener,
        ParameterScrollController.ValueStreamListener,
        ParameterScrollController.DragStartListener,
        ParameterScrollController.ScrollStopListener,
        ParameterScrollController.ValueChangeListener {

    /**
     * One id ties together adding, updating and removing the indicator, and is matched against
     * clicks in onIndicatorClick.
     */
    private static final String EXPOSURE_COMPENSATION_RESET_INDICATOR = "exposureCompensationResetIndicator";

    public CameraMode cameraMode;

    public CameraView cameraView;

    public CameraController controller;

    public IndicatorShadeController indicatorShadeController;

    public CameraSettings2 settings;

    public CameraCapabilities2 captureSettings;

    /**
     * Set by onDragStarted to whether both a mode and a widget were present; it is not cleared
     * when scrolling stops.
     */
    private boolean active;

    private ParameterScrollController compensationController;

    /**
     * Last value written by the widget or by a reset; onScrollStopped uses it to decide whether
     * the indicator stays.
     */
    private int exposureCompensationValue;

    /**
     * Preview-mode flag seen at the last range refresh; null until the first tracked drag, which
     * always forces a refresh.
     */
    private Boolean lastExposureLocked;

    /**
     * Builds a fresh indicator each time and updates in place when the shade already holds this
     * id, so repeated nonzero values never add duplicates; false removes it by id.
     */
    private void updateResetIndicator(boolean show) {
        if (show) {
            IconIndicator indicator = new IconIndicator();
            indicator.setIconResId(R.drawable.ic_exposure_compensation);
            indicator.setTextResId(R.string.reset_exposure_compensation);
            indicator.setClickable(true);
            indicator.setCategory(Indicator.CATEGORY_NOTIFICATION);
            indicator.setId(EXPOSURE_COMPENSATION_RESET_INDICATOR);
            if (getIndicatorShadeController().hasIndicator(EXPOSURE_COMPENSATION_RESET_INDICATOR)) {
                getIndicatorShadeController().updateIndicator(indicator);
            } else {
                getIndicatorShadeController().addIndicator(indicator);
            }
        } else {
            getIndicatorShadeController().removeIndicator(EXPOSURE_COMPENSATION_RESET_INDICATOR);
        }
    }

    /**
     * Creates a new {@link ParameterScrollController} for the camera view backed by
     * {@code R.layout.preview_widget_exposure_compensation}, and registers this
     * object as a listener of the indicator shade so the reset indicator works.
     */
    public ParameterScrollController createCompensationController() {
        ParameterScrollController controller = new ParameterScrollController(
                getCameraView(),
                R.layout.preview_widget_exposure_compensation,
                R.id.previewExposureCompensation,
                R.drawable.ic_exposure_compensation_zero_mark
        );
        controller.setValueStreamListener(this);
        controller.setDragStartListener(this);
        controller.setScrollStopListener(this);
        controller.setValueChangeListener(this);
        controller.attach();
        getIndicatorShadeController().addListener(this);
        // Stored so resetExposure and the drag callbacks can reach the widget; null means none is
        // attached.
        this.compensationController = controller;
        return controller;
    }

    public void detachController(@NonNull ParameterScrollController controller) {
        controller.dispose();
        // Cleared first so later drags find no widget and leave active false.
        compensationController = null;
        updateResetIndicator(false);
        getIndicatorShadeController().removeListener(this);
    }

    /** Resets exposure compensation to zero and clears the indicator. */
    public void resetExposure() {
        // Settings are zeroed even with no widget attached; an attached widget is reset to match.
        getSettings().setExposureCompensation(0);
        ParameterScrollController controller = this.compensationController;
        if (controller != null) {
            controller.reset();
        }
        exposureCompensationValue = 0;
        updateResetIndicator(false);
    }

    /** Syncs the compensation range/step to the camera's reported capabilities. */
    public void updateRange(@NonNull ParameterScrollController controller) {
        Log.e("ExposureCompensationCon", "update()");
        int max = getController().getCapabilities().getExposureCompensationMax();
        int min = getController().getCapabilities().getExposureCompensationMin();
        if (getCameraMode().shouldShowPreview()) {
            max = getCameraMode().mapValue(max);
            min = getCameraMode().mapValue(min);
        }
        controller.setMaxValue2(max);
        controller.setMinValue2(min);
        controller.setStep(getController().getCapabilities().getExposureCompensationStep());
    }

    @Override
    public void onDragStarted() {
        // Without a mode no drag is tracked, so stream values are then ignored.
        if (getCameraMode() == null) {
            active = false;
            return;
        }
        final ParameterScrollController controller = compensationController;
        if (controller != null) {
            active = true;
            // UI rotation stays off for the drag and is turned back on in onScrollStopped.
            getController().setUiRotationEnabled(false);
            boolean lock = getCameraMode().shouldShowPreview();
            // The range is recomputed on the first drag, whenever the preview flag flips, and on
            // every drag while it is true; consecutive drags without preview reuse the earlier
            // range.
            if (lastExposureLocked == null || lastExposureLocked != lock || lock) {
                lastExposureLocked = lock;
                updateRange(controller);
            }
            // Seeds the widget with the current setting so the drag starts from the value the
            // camera uses.
            controller.setValue2(getSettings().getExposureCompensation());
            return;
        }
        active = false;
    }

    @Override
    public void onValueChanged(int i) {
        if (getSettings() != null) {
            getSettings().setExposureCompensation(i);
            exposureCompensationValue = i;
            // Any nonzero committed value, for example -2, shows the reset indicator; 0 removes
            // it.
            updateResetIndicator(i != 0);
        }
    }

    @Override
    public void onIndicatorClick(@NonNull String id) {
        // Other indicators in the shade reach this listener too and are ignored.
        if (EXPOSURE_COMPENSATION_RESET_INDICATOR.equals(id)) {
            resetExposure();
        }
    }

    @Override
    public void onScrollStopped() {
        // Runs whether or not a drag was tracked.
        getController().setUiRotationEnabled(true);
        if (active) {
            updateResetIndicator(exposureCompensationValue != 0);
        }
        AnalyticsLogger.setUserBooleanProperty(getCameraView().getContext(), "used_ev", false, 4, null);
    }

    @Override
    public void onValueStream(int i) {
        // Intermediate values apply live only during a tracked drag; the indicator is left to
        // onScrollStopped and onValueChanged.
        if (getSettings() != null && active) {
            getSettings().setExposureCompensation(i);
            exposureCompensationValue = i;
        }
    }

    public CameraMode getCameraMode() {
        return cameraMode;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public CameraController getController() {
        return controller;
    }

    public IndicatorShadeController getIndicatorShadeController() {
        return indicatorShadeController;
    }

    public CameraSettings2 getSettings() {
        return settings;
    }

}

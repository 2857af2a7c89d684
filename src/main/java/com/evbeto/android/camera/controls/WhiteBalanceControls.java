/*
 * Builds the white-balance panel, which writes to the injected camera settings through preset mode
 * buttons, a lock toggle, a return-to-auto button and a colour-temperature scroller.
 * populateContainer inflates the layout, hides the buttons for modes the capabilities report as
 * unsupported, wires the clicks, configures the scroller and paints the current state. Each
 * button-driven mode change goes through setWhiteBalanceMode, whose refresh also decides whether
 * the manual layout is shown. So mode -1 controls the scroller, the return button, the lock button
 * and the view switcher together. Temperatures move as scroller steps of 200 and are written
 * through a single-thread executor, and detaching resets the mode to auto.
 */
package com.evbeto.android.camera.controls;

import app.changelog.AnalyticsLogger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.core.math.MathUtils;

import app.inject.Injector;

import app.view.ContainerView;

import app.controls.WhiteBalanceButtonsBinding;
import app.controls.WhiteBalanceControlsBinding;
import app.controls.WhiteBalanceLockBinding;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;

import app.util.SingleThreadExecutor;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;

import label.ScaleLabel;

import injection.Injected;
import injection.Injection;

import java.util.Locale;

import util.ViewLayoutUtil;

public final class WhiteBalanceControls extends ContainerView {
    /**
     * Scroller positions are temperatures divided by this step. For example, 5,600 becomes step 28
     * and is written back as 5,600, while 5,550 truncates to step 27 and shows as 5,400.
     */
    private static final int TEMPERATURE_STEP = 200;
    private WhiteBalanceControlsBinding whiteBalanceBinding;
    private WhiteBalanceButtonsBinding modeButtonsBinding;
    private WhiteBalanceLockBinding lockButtonBinding;
    /**
     * Runs the temperature writes that come from the scroller's value stream; see
     * onTemperatureStream.
     */
    private final SingleThreadExecutor debouncer = SingleThreadExecutor.create();

    @Injected
    private CameraSettings2 settings;
    @Injected
    private CameraCapabilities2 capabilities;

    static {
        new WhiteBalanceControlsCompanion();
    }

    private void setAutoWhiteBalanceMode() {
        setWhiteBalanceMode(0, true);
    }


    private void setWhiteBalanceModeFive() {
        setWhiteBalanceMode(5, true);
    }

    private void setWhiteBalanceModeTwo() {
        setWhiteBalanceMode(2, true);
    }

    private void setWhiteBalanceModeOne() {
        setWhiteBalanceMode(1, true);
    }

    private void setWhiteBalanceModeMinusOne() {
        setWhiteBalanceMode(-1, true);
    }

    private void setWhiteBalanceModeFour() {
        setWhiteBalanceMode(4, true);
    }

    private void setWhiteBalanceModeAutoWithLog() {
        setWhiteBalanceMode(0, true);
        AnalyticsLogger.log("event:whiteBalanceTemperatureAutoClicked");
    }

    /**
     * The button handlers and onDetach change the mode through this method. With updateUi false
     * the highlight and manual-layout refresh is skipped, which onDetach uses to reset without
     * touching the views. The change is logged in both cases.
     */
    private void setWhiteBalanceMode(int whiteBalanceMode, boolean updateUi) {
        settings.setWhiteBalanceMode(whiteBalanceMode);
        if (updateUi)
            updateModeHighlights();
        AnalyticsLogger.log("event:whiteBalanceModeChanged mode=" + whiteBalanceMode);
    }

    /**
     * Receives true only when the mode is manual (-1). In that case the stored temperature is
     * clamped into the device range and pushed to the scroller as a step. For example, a stored
     * 1,500 with a range of 2,000-8,000 clamps to 2,000 and becomes step 10. Every view is
     * null-checked because the bindings stay null until populateContainer assigns them.
     */
    private void updateTemperatureVisibility(final boolean visible) {
        if (visible) {
            int temperature = this.settings.getWhiteBalanceTemperature();
            temperature = MathUtils.clamp(temperature,
                    this.capabilities.getWhiteBalanceTemperatureMin(),
                    this.capabilities.getWhiteBalanceTemperatureMax()
            );
            if (whiteBalanceBinding != null &&
                    whiteBalanceBinding.manualWhiteBalance != null &&
                    whiteBalanceBinding.manualWhiteBalance.parameterScrollerView != null) {
                whiteBalanceBinding.manualWhiteBalance.parameterScrollerView
                        .setValueWithNotify(temperature / TEMPERATURE_STEP, false);
            }
        }

        // Temperature scroller is shown only in manual mode
        View parameterScrollerView = null;
        if (whiteBalanceBinding != null &&
                whiteBalanceBinding.manualWhiteBalance != null &&
                whiteBalanceBinding.manualWhiteBalance.parameterScrollerView != null) {
            parameterScrollerView = whiteBalanceBinding.manualWhiteBalance.parameterScrollerView;
        }
                    

        if (parameterScrollerView != null) {
            parameterScrollerView.setVisibility(ViewLayoutUtil.toVisibility(visible));
        }

        // Return-to-auto button is shown only in manual mode
        if (lockButtonBinding != null && lockButtonBinding.manualReturn != null) {
            lockButtonBinding.manualReturn.setVisibility(ViewLayoutUtil.toVisibility(visible));
        }
        View autoWhiteBalanceLock = null;
        if (lockButtonBinding != null && lockButtonBinding.whiteBalanceLock != null) {
            autoWhiteBalanceLock = lockButtonBinding.whiteBalanceLock;
        }
        // Auto white balance lock button is shown only outside manual mode
        if (autoWhiteBalanceLock != null)
            autoWhiteBalanceLock.setVisibility(ViewLayoutUtil.toVisibility(!visible));


        // Switch to the manual layout in manual mode
        ViewSwitcher viewSwitcher = null;
        if (whiteBalanceBinding != null) {
            viewSwitcher = whiteBalanceBinding.controlMainContainer;
        }
        if (viewSwitcher != null) {
            // Child 1 is the manual layout and child 0 is the preset layout. setDisplayedChild is
            // called only when the child actually changes.
            int targetLayout = visible ? 1 : 0;
            if (viewSwitcher.getDisplayedChild() != targetLayout) {
                viewSwitcher.setDisplayedChild(targetLayout);
            }
        }
    }

    /**
     * Without manual-mode support the scroller gets no range and no listeners, and
     * populateContainer hides the manual button.
     */
    private void configureTemperatureScroller() {
        // Disable this, if no relevant capabilities
        if (!this.capabilities.isWhiteBalanceModeSupported(-1))
            return;

        if (whiteBalanceBinding != null &&
                whiteBalanceBinding.manualWhiteBalance != null &&
                whiteBalanceBinding.manualWhiteBalance.parameterScrollerView != null) {
            ParameterScrollerView scroller = whiteBalanceBinding.manualWhiteBalance.parameterScrollerView;
            scroller.setMajorMarkFrequency(5);
            scroller.setSnapToMarks(false);
            // The limits are in steps. For example, a device range of 2,000-10,000 gives steps
            // 10-50.
            scroller.setMaxValue(this.capabilities.getWhiteBalanceTemperatureMax() / TEMPERATURE_STEP);
            scroller.setMinValue(this.capabilities.getWhiteBalanceTemperatureMin() / TEMPERATURE_STEP);
            // The scale grows with the device range: a range of 8,000 gives 8,000 / 16,000 * 2 =
            // 1.0, and a range of 16,000 gives 2.0. The subtraction is done in int and the
            // division in float.
            scroller.setScaleFactor(
                            (this.capabilities.getWhiteBalanceTemperatureMax() -
                                    this.capabilities.getWhiteBalanceTemperatureMin()) / 16000f * 2
            );
            scroller.setOnValueStreamListener((i, t, scrollState) -> onTemperatureStream(this, i, t, scrollState));
            scroller.setOnValueDisplayCallback(step -> formatTemperatureLabel(step));
        }
    }

    /**
     * Scroll state 2 is passed as the flag to executeIfIdleOrForced, and it is also the only state
     * that logs. The logged value is the step times 200 cast to int, the same figure
     * applyTemperature stores.
     */
    private static void onTemperatureStream(WhiteBalanceControls by, int i, double val, int scrollState) {
        final boolean finalize = scrollState == 2;
        by.debouncer.executeIfIdleOrForced(finalize, () -> applyTemperature(by, val));
        if (scrollState == 2)
            AnalyticsLogger.log("event:whiteBalanceTemperatureChanged temperature=" + (int) (val * TEMPERATURE_STEP));
    }


    /**
     * Writing a temperature also forces the mode to manual (-1), but the buttons are not
     * repainted. Snapping is off, so steps can be fractional and keep their precision until the
     * final int cast; for example, 27.5 steps becomes 5,500.
     */
    private static void applyTemperature(WhiteBalanceControls by, double val) {
        by.settings.setWhiteBalanceMode(-1);
        by.settings.setWhiteBalanceTemperature((int) (val * TEMPERATURE_STEP));
    }

    private static ScaleLabel formatTemperatureLabel(int step) {
        // Labels show the temperature rather than the step, with digit grouping from the default
        // locale. For example, step 28 reads 5,600 in an English locale.
        String format = String.format(Locale.getDefault(), "%,d", step * TEMPERATURE_STEP);
        return new ScaleLabel(format);
    }

    /**
     * Flips the lock flag stored in the settings, then repaints the icon from the stored value.
     */
    private void toggleAutoWhiteBalanceLock() {
        this.settings.setAutoWhiteBalanceLock(!settings.isAutoWhiteBalanceLocked());
        updateLockButton();
    }

    private void updateLockButton() {
        if (lockButtonBinding != null && lockButtonBinding.whiteBalanceLock != null)
            ViewLayoutUtil.setToggleImage(lockButtonBinding.whiteBalanceLock,
                    settings.isAutoWhiteBalanceLocked(),
                    R.drawable.ic_lock_closed_outline,
                    R.drawable.ic_lock_opened_outline);
    }

    /**
     * Each button's highlight is tied to a mode number: auto 0, manual -1, sunny 4, cloudy 5,
     * fluorescent 2 and incandescent 1. Whether the mode is manual then drives
     * updateTemperatureVisibility.
     */
    private void updateModeHighlights() {
        int currentWhiteBalanceMode = settings.getWhiteBalanceMode();

        if (modeButtonsBinding != null) {
            modeButtonsBinding.whiteBalanceAuto.setHighlighted(currentWhiteBalanceMode == 0);
            modeButtonsBinding.whiteBalanceManual.setHighlighted(currentWhiteBalanceMode == -1);
            modeButtonsBinding.whiteBalanceSunny.setHighlighted(currentWhiteBalanceMode == 4);
            modeButtonsBinding.whiteBalanceCloudy.setHighlighted(currentWhiteBalanceMode == 5);
            modeButtonsBinding.whiteBalanceFluorescent.setHighlighted(currentWhiteBalanceMode == 2);
            modeButtonsBinding.whiteBalanceIncandescent.setHighlighted(currentWhiteBalanceMode == 1);
        }

        // Temperature visibility
        updateTemperatureVisibility(currentWhiteBalanceMode == -1);
    }

    private static void onAutoButtonClick(WhiteBalanceControls by, View v) {
        by.setAutoWhiteBalanceMode();
    }

    private static void onManualButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeMinusOne();
    }

    private static void onFluorescentButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeFour();
    }

    private static void onDaylightButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeOne();
    }

    private static void onCloudyButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeTwo();
    }

    private static void onTungstenButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeFive();
    }

    private static void onLockButtonClick(WhiteBalanceControls by, View v) {
        by.toggleAutoWhiteBalanceLock();
    }

    private static void onAutoLockButtonClick(WhiteBalanceControls by, View v) {
        by.setWhiteBalanceModeAutoWithLog();
    }

    @Override
    public void bind(Injector args) {
        super.bind(args);
        Injection.inject(this, args);
    }

    @Override
    public void populateContainer() {
        super.populateContainer();
        final WhiteBalanceControlsBinding whiteBalanceBinding = WhiteBalanceControlsBinding.inflate(
            LayoutInflater.from(getContext()), getContainer(), true);
        final WhiteBalanceButtonsBinding buttonsBinding = WhiteBalanceButtonsBinding.bind(
            whiteBalanceBinding.getRoot());

        // Visible buttons - depend on capabilities
        buttonsBinding.whiteBalanceAuto.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(0)));
        buttonsBinding.whiteBalanceManual.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(-1)));
        buttonsBinding.whiteBalanceSunny.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(4)));
        buttonsBinding.whiteBalanceCloudy.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(5)));
        buttonsBinding.whiteBalanceFluorescent.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(2)));
        buttonsBinding.whiteBalanceIncandescent.setVisibility(ViewLayoutUtil.toVisibility(
            this.capabilities.isWhiteBalanceModeSupported(1)));

        // Buttons
        buttonsBinding.whiteBalanceAuto.setOnClickListener(v -> onAutoButtonClick(this, v));
        // Each click sets the same mode number its button is highlighted for: manual -1, sunny 4,
        // incandescent 1, fluorescent 2 and cloudy 5. A clicked button therefore becomes the
        // highlighted one.
        buttonsBinding.whiteBalanceManual.setOnClickListener(v -> onManualButtonClick(this, v));
        buttonsBinding.whiteBalanceSunny.setOnClickListener(v -> onFluorescentButtonClick(this, v));
        buttonsBinding.whiteBalanceIncandescent.setOnClickListener(v -> onDaylightButtonClick(this, v));
        buttonsBinding.whiteBalanceFluorescent.setOnClickListener(v -> onCloudyButtonClick(this, v));
        buttonsBinding.whiteBalanceCloudy.setOnClickListener(v -> onTungstenButtonClick(this, v));
        this.modeButtonsBinding = buttonsBinding;

        // Lock button
        final WhiteBalanceLockBinding whiteBalanceLockBinding = WhiteBalanceLockBinding.bind(
            whiteBalanceBinding.getRoot());
        whiteBalanceLockBinding.whiteBalanceLock.setOnClickListener(v -> onLockButtonClick(this, v));
        // The return button sets the mode to auto and refreshes the mode display. It does not
        // change the lock state.
        whiteBalanceLockBinding.manualReturn.setOnClickListener(v -> onAutoLockButtonClick(this, v));
        this.lockButtonBinding = whiteBalanceLockBinding;
        // The bindings are stored in fields before the calls below, because those calls read the
        // fields rather than the locals.
        this.whiteBalanceBinding = whiteBalanceBinding;

        // Configures the scroller's range first, so that updateModeHighlights pushes the current
        // temperature into a scroller that already has its limits. The lock icon is painted last,
        // from the stored lock state.
        configureTemperatureScroller();
        updateModeHighlights();
        updateLockButton();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset to auto white balance without refreshing the buttons
        this.setWhiteBalanceMode(0, false);
    }

    /**
     * An empty holder whose constructor is private; the only instance is the one created by the
     * enclosing class's static initialiser.
     */
    public static final class WhiteBalanceControlsCompanion {
        private WhiteBalanceControlsCompanion() {
        }
    }
}

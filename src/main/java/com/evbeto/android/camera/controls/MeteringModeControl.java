/*
 * Shows metering-mode buttons and an exposure lock toggle, and writes each choice to the injected
 * CameraSettings2. The click handlers at the bottom map the buttons to modes: matrix to 0, center
 * to 1, spot to 2 and touch to 3. Each goes through setMeteringMode, which stores the mode,
 * refreshes the highlights and logs the change. The lock button flips the auto exposure lock and
 * then redraws its icon. bind must run before populateContainer, since the settings and
 * capabilities are injected there.
 */
package com.evbeto.android.camera.controls;

import android.view.LayoutInflater;
import android.view.View;

import android.widget.Toast;
import util.ViewLayoutUtil;

import app.inject.Injector;
import app.changelog.AnalyticsLogger;
import app.changelog.ViewExtensions;
import app.controls.ExposureLockButtonBinding;
import app.controls.MeteringControlsBinding;
import app.controls.MeteringModeButtonsBinding;
import injection.Injection;
import app.view.ContainerView;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;

import injection.Injected;

public final class MeteringModeControl extends ContainerView {

    @Injected
    private CameraCapabilities2 capabilities;
    @Injected
    private CameraSettings2 settings;

    private ExposureLockButtonBinding lockButtonBinding;
    private MeteringModeButtonsBinding meteringButtonsBinding;

    private void selectMeteringModeZero() {
        setMeteringMode(0, true);
    }

    private void selectMeteringModeOne() {
        setMeteringMode(1, true);
    }

    private void selectMeteringModeTwo() {
        setMeteringMode(2, true);
    }

    /**
     * The touch mode also shows a short toast asking the user to touch and hold the metering
     * region.
     */
    private void selectTouchMetering() {
        setMeteringMode(3, true);
        Toast.makeText(getContext(), R.string.touch_and_hold_the_metering_region, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pass false for highlightMode to store the mode without redrawing the buttons; onDetach does
     * this.
     */
    private void setMeteringMode(int mode, boolean highlightMode) {
        settings.setMeteringMode(mode);
        if (highlightMode) {
            updateMeteringHighlights();
        }
        AnalyticsLogger.log("event:meteringModeChanged mode=" + mode);
    }

    /**
     * Writes the inverse of the current lock state; both the icon and the log then read back the
     * new state.
     */
    private void toggleExposureLock() {
        settings.setAutoExposureLock(!settings.isAutoExposureLocked());
        updateLockIcon();
        AnalyticsLogger.log("event:exposureLockToggled active=" +
                settings.isAutoExposureLocked());
    }

    /**
     * Icon and description follow the same lock state: when locked it shows the closed icon with
     * the unlock text, which names what the next click will do.
     */
    private void updateLockIcon() {
        if (lockButtonBinding != null && lockButtonBinding.cExposureLock != null) {
            ViewLayoutUtil.setLockIcon(
                    lockButtonBinding.cExposureLock,
                    settings.isAutoExposureLocked(),
                    R.drawable.ic_lock_closed_outline,
                    R.drawable.ic_lock_opened_outline
            );
            ViewExtensions.setContentDescriptionRes(
                    lockButtonBinding.cExposureLock,
                    settings.isAutoExposureLocked() ?
                            R.string.metering_unlock_exposure :
                            R.string.metering_lock_exposure
            );
        }
    }

    private void updateMeteringHighlights() {
        // At most one button is highlighted; a mode outside 0 to 3 highlights none.
        int mode = settings.getMeteringMode();
        // The bindings stay null until populateContainer inflates the layout.
        if (meteringButtonsBinding != null) {
            meteringButtonsBinding.cMeteringMatrix.setHighlighted(mode == 0);
            meteringButtonsBinding.cMeteringCenter.setHighlighted(mode == 1);
            meteringButtonsBinding.cMeteringSpot.setHighlighted(mode == 2);
            meteringButtonsBinding.cMeteringTouch.setHighlighted(mode == 3);
        }
    }

    @Override
    public void bind(Injector args) {
        super.bind(args);
        Injection.inject(this, args);
    }

    @Override
    public void populateContainer() {
        super.populateContainer();
        MeteringControlsBinding controlsBinding = MeteringControlsBinding.inflate(
                LayoutInflater.from(getContext()), getContainer(), true);
        // Both button bindings come from the same inflated root, so they must be bound after
        // inflate.
        ExposureLockButtonBinding lockBinding = ExposureLockButtonBinding.bind(controlsBinding.getRootLayout());
        lockBinding.cExposureLock.setOnClickListener(this::onExposureLockClick);
        lockButtonBinding = lockBinding;

        MeteringModeButtonsBinding modeBinding = MeteringModeButtonsBinding.bind(controlsBinding.getRootLayout());
        modeBinding.cMeteringMatrix.setOnClickListener(this::onMatrixMeteringClick);
        modeBinding.cMeteringCenter.setOnClickListener(this::onCenterMeteringClick);
        modeBinding.cMeteringSpot.setOnClickListener(this::onSpotMeteringClick);
        modeBinding.cMeteringTouch.setOnClickListener(this::onTouchMeteringClick);
        // The touch button is hidden when the capabilities report no touch metering.
        modeBinding.cMeteringTouch.setVisibility(ViewLayoutUtil.toVisibility(
                capabilities.isTouchMeteringSupported()));
        meteringButtonsBinding = modeBinding;

        // Syncs the new views with the stored mode and lock state.
        updateMeteringHighlights();
        updateLockIcon();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the metering mode to 0 without redrawing the highlights.
        setMeteringMode(0, false);
    }

    private void onExposureLockClick(View view) {toggleExposureLock();}

    private void onMatrixMeteringClick(View view) {selectMeteringModeZero();}

    private void onSpotMeteringClick(View view) {selectMeteringModeTwo();}

    private void onCenterMeteringClick(View view) {selectMeteringModeOne();}

    private void onTouchMeteringClick(View view) {selectTouchMetering();}
}

/*
 * Builds a UiController from views found in the root view and installs callbacks that keep the
 * camera controller's visible controls in step with the controls panel and the drawer. Opening the
 * panel hides the secondary controls and menu button; once shown, they return unless zooming or a
 * long picture is in progress, all five control buttons are disabled and the preview aspect ratio
 * is adjusted. The controls listener then enables every button except the one matching the control
 * class on display. Opening the drawer hides the primary, secondary, shutter and preview elements
 * and sets a preference flag; closing shows all four again.
 */
package com.evbeto.android.camera.components;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import app.changelog.ViewExtensions;

import com.evbeto.android.camera.AppPreferences;
import com.evbeto.android.camera.R;
import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.UiController;
import com.evbeto.android.camera.controls.ExposureTimeControl;
import com.evbeto.android.camera.controls.FocusControls;
import com.evbeto.android.camera.controls.IsoControl;
import com.evbeto.android.camera.controls.LegacyExposureControls;
import com.evbeto.android.camera.controls.MeteringModeControl;
import com.evbeto.android.camera.controls.WhiteBalanceControls;
import com.evbeto.android.cameraengine.CameraView;

import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

import kotlin.Unit;

import threading.UiThread;

/**
 * Builds the manual controls panel: the {@link UiController} together with the
 * callbacks that show, hide and enable the ISO, focus, metering, exposure and
 * white balance controls.
 */
public final class ManualControlsPanel {

    public View view;

    public CameraController controller;

    public CameraView cameraView;

    /** Builds and configures the {@link UiController}. */
    public UiController buildControlsPanel() {
        // view must be set before this runs; a found view of a different type than its cast throws
        // ClassCastException.
        final UiController uiController = new UiController(
                view.findViewById(R.id.shadowControlParams),
                view.findViewById(R.id.shadowControlParams2),
                (FrameLayout) view.findViewById(R.id.controlParamsContainer),
                (CircularBackgroundHighlightImageButton) view.findViewById(R.id.cMenu),
                (FrameLayout) view.findViewById(R.id.menuLayout),
                (DrawerLayout) view.findViewById(R.id.main_layer)
        );

        uiController.bindMenuButton();
        // Hides the secondary controls and menu button before the panel appears; onShown decides
        // whether they come back.
        uiController.setOnBeforeShow(() -> {
            controller.setSecondaryControlVisible(false);
            controller.setMenuButtonVisible(false);
            return Unit.INSTANCE;
        });
        uiController.setOnShown(() -> {
            // Show the controls again unless zooming or taking a long picture
            if (!controller.isZooming() && (!controller.isTakingPicture() || (controller.isTakingPicture() && !controller.isTakingLongPicture()))) {
                controller.setSecondaryControlVisible(true);
                controller.setMenuButtonVisible(true);
            }
            // Each state goes through applyMutation with a lambda that clears enabled, and the
            // result is stored back through the matching setter.
            controller.setIsoControlState(ViewExtensions.applyMutation(controller.getIsoControlState(), s -> {
                s.setEnabled(false);
                return Unit.INSTANCE;
            }));
            controller.setFocusControlState(ViewExtensions.applyMutation(controller.getFocusControlState(), s -> {
                s.setEnabled(false);
                return Unit.INSTANCE;
            }));
            controller.setMeteringControlState(ViewExtensions.applyMutation(controller.getMeteringControlState(), s -> {
                s.setEnabled(false);
                return Unit.INSTANCE;
            }));
            controller.setExposureControlState(ViewExtensions.applyMutation(controller.getExposureControlState(), s -> {
                s.setEnabled(false);
                return Unit.INSTANCE;
            }));
            controller.setWhiteBalanceControlState(ViewExtensions.applyMutation(controller.getWhiteBalanceControlState(), s -> {
                s.setEnabled(false);
                return Unit.INSTANCE;
            }));
            // The aspect ratio is recomputed both here and in onHideDone, once for each layout the
            // panel leaves behind.
            cameraView.adjustAspectRatio();
            return Unit.INSTANCE;
        });
        uiController.setOnHideDone(() -> {
            cameraView.adjustAspectRatio();
            return Unit.INSTANCE;
        });
        // Disables the button whose control set is being shown
        uiController.setControlsListener((controls) -> {
            // Every call sets all five states, so buttons disabled by onShown or by an earlier
            // selection come back on.
            controller.setIsoControlState(ViewExtensions.applyMutation(controller.getIsoControlState(), s -> {
                s.setEnabled(!controls.equals(IsoControl.class));
                return Unit.INSTANCE;
            }));
            controller.setFocusControlState(ViewExtensions.applyMutation(controller.getFocusControlState(), s -> {
                s.setEnabled(!controls.equals(FocusControls.class));
                return Unit.INSTANCE;
            }));
            controller.setMeteringControlState(ViewExtensions.applyMutation(controller.getMeteringControlState(), s -> {
                s.setEnabled(!controls.equals(MeteringModeControl.class));
                return Unit.INSTANCE;
            }));
            controller.setExposureControlState(ViewExtensions.applyMutation(controller.getExposureControlState(), s -> {
                // Both the legacy and the exposure-time control classes map to the exposure
                // button, so showing either one disables it.
                s.setEnabled(!controls.equals(LegacyExposureControls.class) && !controls.equals(ExposureTimeControl.class));
                return Unit.INSTANCE;
            }));
            controller.setWhiteBalanceControlState(ViewExtensions.applyMutation(controller.getWhiteBalanceControlState(), s -> {
                s.setEnabled(!controls.equals(WhiteBalanceControls.class));
                return Unit.INSTANCE;
            }));
            return Unit.INSTANCE;
        });
        uiController.initDrawer();

        // All four preview elements are hidden while the drawer is open; onDrawerClosed restores
        // the same four.
        uiController.setOnDrawerOpened(() -> {
            controller.setPrimaryControlVisible(false);
            controller.setSecondaryControlVisible(false);
            controller.setShutterButtonVisible(false);
            controller.setPreviewWidgetsVisible(false);

            // The preference flag is set on every drawer open, not only the first.
            refreshPanel();
            return Unit.INSTANCE;
        });
        uiController.setOnDrawerClosed(() -> {
            controller.setPrimaryControlVisible(true);

            controller.setSecondaryControlVisible(true);

            controller.setShutterButtonVisible(true);

            controller.setPreviewWidgetsVisible(true);
            return Unit.INSTANCE;
        });
        return uiController;
    }

    // Sets the preference flag in the background.
    private void refreshPanel() {
        // Runs in the background, so getView() must still be non-null when the task executes.
        UiThread.execute(() -> AppPreferences.getInstance(getView().getContext()).setUsedCameraModesMenu(Boolean.TRUE));
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public CameraController getController() {
        return controller;
    }

    public View getView() {
        return view;
    }

}

/*
 * Wires the camera screen's five manual control buttons (ISO, exposure, focus, metering, white
 * balance) to panels shown through the UiController. A tap logs the event and shows that control's
 * panel class. A long press logs, restores the controls, preloads the same panel, and always
 * consumes the event. Both paths hand the UI controller a ControlsConfigurator, which injects the
 * current settings, capabilities and this class's two controllers into the panel. bindControls
 * must be called first, because every handler reads the controllers it stores.
 */
package com.evbeto.android.camera.controllers;

import android.view.View;

import app.changelog.AnalyticsLogger;
import app.controls.CameraScreenBinding;
import app.inject.Injector;
import app.view.ContainerView;
import com.evbeto.android.camera.controls.ExposureTimeControl;
import com.evbeto.android.camera.controls.FocusControls;
import com.evbeto.android.camera.controls.FocusControlsBase;
import com.evbeto.android.camera.controls.IsoControl;
import com.evbeto.android.camera.controls.LegacyExposureControls;
import com.evbeto.android.camera.controls.MeteringModeControl;
import com.evbeto.android.camera.controls.WhiteBalanceControls;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ManualControlsController {

    /**
     * These are set only by bindControls and are read by the handlers and, through the static
     * getters, by ControlsConfigurator.
     */
    private CameraController controller;
    private UiController uiController;
    private CameraModeController exposureModeController;

    /**
     * One value per button; controlClassFor maps each value to its panel class.
     */
    private enum ControlType {
        Iso,
        Exposure,
        Focus,
        Metering,
        WhiteBalance
    }

    private static void onIsoClick(ManualControlsController owner, View view) {
        owner.onControlClicked(view, ControlType.Iso);
    }

    private static boolean onIsoLongClick(ManualControlsController owner, View view) {
        return owner.onControlReset(ControlType.Iso);
    }

    private static void onExposureClick(ManualControlsController owner, View view) {
        owner.onControlClicked(view, ControlType.Exposure);
    }

    private static boolean onExposureLongClick(ManualControlsController owner, View view) {
        return owner.onControlReset(ControlType.Exposure);
    }

    private static void onFocusClick(ManualControlsController owner, View view) {
        owner.onControlClicked(view, ControlType.Focus);
    }

    private static boolean onFocusLongClick(ManualControlsController owner, View view) {
        return owner.onControlReset(ControlType.Focus);
    }

    private static void onMeteringClick(ManualControlsController owner, View view) {
        owner.onControlClicked(view, ControlType.Metering);
    }

    private static boolean onMeteringLongClick(ManualControlsController owner, View view) {
        return owner.onControlReset(ControlType.Metering);
    }

    private static void onWhiteBalanceClick(ManualControlsController owner, View view) {
        owner.onControlClicked(view, ControlType.WhiteBalance);
    }

    private static boolean onWhiteBalanceLongClick(ManualControlsController owner, View view) {
        return owner.onControlReset(ControlType.WhiteBalance);
    }

    /**
     * Static accessors for ControlsConfigurator; they return null until bindControls runs.
     */
    public static final CameraController getController(ManualControlsController owner) {
        return owner.controller;
    }

    public static final CameraModeController getExposureModeController(ManualControlsController owner) {
        return owner.exposureModeController;
    }

    private final void onControlClicked(View view, ControlType controlType) {
        AnalyticsLogger.log("event:controlClicked control=" + controlType.name());
        showControl(view, controlClassFor(controlType));
    }

    /**
     * Always returns true, so the long click is consumed even when resetControl skips because
     * settings or capabilities are missing.
     */
    private final boolean onControlReset(ControlType controlType) {
        AnalyticsLogger.log("event:controlReset control=" + controlType.name());
        resetControl(controlClassFor(controlType));
        return true;
    }

    /**
     * A new configurator is created for each show or reset. It captures the settings and
     * capabilities read at that moment, while the controllers are read only when the panel invokes
     * it.
     */
    private final Function1<Injector, Unit> createCapabilityListener(final CameraSettings2 settings, final CameraCapabilities2 capabilities) {
        return new ControlsConfigurator(settings, capabilities, this);
    }

    /**
     * Exposure is the only control whose panel depends on camera state. The default branch throws
     * only for a value not listed above.
     */
    private final Class<? extends ContainerView> controlClassFor(ControlType controlType) {
        switch (controlType) {
            case Iso:
                return IsoControl.class;
            case Exposure:
                return exposureControlClass();
            case Focus:
                return FocusControls.class;
            case Metering:
                return MeteringModeControl.class;
            case WhiteBalance:
                return WhiteBalanceControls.class;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Falls back to LegacyExposureControls unless capabilities are known, the current mode is not
     * the synthetic exposure mode, and exposure mode 7 or 5 is supported. For example, with
     * capabilities present, another mode active and mode 5 supported, the result is
     * ExposureTimeControl; in the synthetic mode the legacy panel is used regardless.
     */
    private final Class<? extends FocusControlsBase> exposureControlClass() {
        Class<? extends FocusControlsBase> controlClass = LegacyExposureControls.class;
        CameraCapabilities2 capabilities = controller.getCapabilities();
        if (capabilities != null
            && !Intrinsics.areEqual(controller.getCameraMode(), "com.evbeto.android.camera.modes.SyntheticExposureCameraMode")
            && (capabilities.isExposureModeSupported(7)
            || capabilities.isExposureModeSupported(5))) {
            controlClass = ExposureTimeControl.class;
        }
        return controlClass;
    }

    /**
     * Does nothing when the controller reports null settings or capabilities, so such a tap is
     * logged but shows no panel.
     */
    private final void showControl(View view, Class<? extends ContainerView> controlView) {
        CameraSettings2 settings = controller.getSettings();
        if (settings != null) {
            CameraCapabilities2 capabilities = controller.getCapabilities();
            if (capabilities != null) {
                uiController.showControls(view, controlView, createCapabilityListener(settings, capabilities));
            }
        }
    }

    /**
     * Calls restoreControls first and then preloads the panel class instead of showing it; both
     * calls are skipped when settings or capabilities are null.
     */
    private final void resetControl(Class<? extends ContainerView> controlView) {
        CameraSettings2 settings = controller.getSettings();
        if (settings != null) {
            CameraCapabilities2 capabilities = controller.getCapabilities();
            if (capabilities != null) {
                uiController.restoreControls();
                uiController.preloadControls(controlView, createCapabilityListener(settings, capabilities));
            }
        }
    }

    /**
     * The Kotlin checks throw on a null argument before any field is set, naming the parameter
     * (rootView is reported as view). Calling this again replaces the stored controllers and every
     * listener.
     */
    public final void bindControls(View rootView, CameraController controller, UiController uiController, CameraModeController exposureModeController) {
        Intrinsics.checkNotNullParameter(rootView, "view");
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(uiController, "uiController");
        Intrinsics.checkNotNullParameter(exposureModeController, "exposureModeController");
        this.controller = controller;
        this.uiController = uiController;
        this.exposureModeController = exposureModeController;

        CameraScreenBinding binding = CameraScreenBinding.bind(rootView);
        // Each lambda captures this instance, so the button listeners keep it reachable for as
        // long as the views hold them.
        ManualControlsController owner = this;
        binding.controlIso.setOnClickListener(view -> onIsoClick(owner, view));
        binding.controlIso.setOnLongClickListener(view -> onIsoLongClick(owner, view));
        binding.controlExposure.setOnClickListener(view -> onExposureClick(owner, view));
        binding.controlExposure.setOnLongClickListener(view -> onExposureLongClick(owner, view));
        binding.controlFocus.setOnClickListener(view -> onFocusClick(owner, view));
        binding.controlFocus.setOnLongClickListener(view -> onFocusLongClick(owner, view));
        binding.controlMetering.setOnClickListener(view -> onMeteringClick(owner, view));
        binding.controlMetering.setOnLongClickListener(view -> onMeteringLongClick(owner, view));
        binding.controlWb.setOnClickListener(view -> onWhiteBalanceClick(owner, view));
        binding.controlWb.setOnLongClickListener(view -> onWhiteBalanceLongClick(owner, view));
    }
}

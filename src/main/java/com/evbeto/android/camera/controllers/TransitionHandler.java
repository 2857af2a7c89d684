/*
 * Applies a mode transition chosen by CameraModeController to a CameraSettings2 controller. A
 * transition acts only when its source and target modes differ, and only the two CAMERA2 target
 * modes are handled. The auto target rewrites the exposure mode and ISO. The shutter-priority
 * target either switches to a fixed exposure time when ISO goes manual, or pins ISO to a supported
 * value when exposure goes manual. The controller comes from setController; while it is null,
 * transitions are still validated but change nothing.
 */
package com.evbeto.android.camera.controllers;

import com.evbeto.android.cameraengine.CameraUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransitionHandler {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Null until setController is called; every branch checks it before use.
     */
    private CameraSettings2 controller;

    static {
        new Companion(null);
    }

    public final void handleTransition2(CameraModeController.ExposureCombination transition) {
        Intrinsics.checkNotNullParameter(transition, "transition");
        // Rows whose mode does not change, such as ISO_AUTO while already in AUTO_CAMERA2, do
        // nothing here.
        if(transition.getSourceMode() != transition.getTargetMode()) {
            CameraModeController.ExposureMode targetMode = transition.getTargetMode();
            CameraModeController.EngineModel model = transition.getModel();
            switch(targetMode) {
                case AUTO_CAMERA2: {
                    // The transition table only pairs AUTO_CAMERA2 with CAMERA2, so a different
                    // model means the row did not come from that table.
                    if(model != CameraModeController.EngineModel.CAMERA2) {
                        throw new RuntimeException("handleTransition(): invalid model = " + model + ", expected Model.CAMERA2");
                    }

                    CameraSettings2 settingsController = this.controller;
                    if(settingsController != null) {
                        // The settings object is written first; the controller's own setIso call
                        // with 0 follows.
                        settingsController.getSettings().setExposureMode(0);
                        settingsController.getSettings().setIso(-1);
                        settingsController.setIso(0);
                    }
                    break;
                }
                case SHUTTER_PRIORITY_CAMERA2: {
                    if(model != CameraModeController.EngineModel.CAMERA2) {
                        throw new IllegalStateException("handleTransition(): invalid model = " + model + ", expected Model.CAMERA2");
                    }

                    // From the table, shutter priority under CAMERA2 is entered from AUTO_CAMERA2
                    // only by ISO_MANUAL or EXPOSURE_MANUAL; only those two events are accepted.
                    CameraModeController.ExposureEvent event = transition.getEvent();
                    switch(event) {
                        case ISO_MANUAL: {
                            CameraSettings2 settingsController = this.controller;
                            if(settingsController != null) {
                                long exposureTime;
                                // Keeps the live exposure time if it is positive, otherwise falls
                                // back to the fixed default, so the shutter stays where it was
                                // when one is known.
                                if(settingsController.getLiveExposureTime() > 0L) {
                                    exposureTime = settingsController.getLiveExposureTime();
                                } else {
                                    exposureTime = 33333333L;
                                }
                                // Chooses 5 only when 5 is supported and 7 is not; in every other
                                // case, including neither being supported, it chooses 7.
                                int exposureMode = settingsController.getCapabilities().isExposureModeSupported(5) && !settingsController.getCapabilities().isExposureModeSupported(7) ? 5 : 7;
                                settingsController.getSettings().setExposureMode(exposureMode);
                                settingsController.getSettings().setExposureTime(exposureTime);
                                settingsController.setExposureTime(exposureTime);
                            }
                            break;
                        }
                        case EXPOSURE_MANUAL: {
                            CameraSettings2 settingsController = this.controller;
                            if(settingsController != null) {
                                // Starts from the live ISO if positive, otherwise the lowest
                                // supported ISO, then passes it to findClosestValue with the
                                // supported ISO list; example: a live ISO of 0 with a minimum of
                                // 100 starts from 100.
                                int iso = settingsController.getLiveIso() > 0 ? settingsController.getLiveIso() : settingsController.getCapabilities().getIsoMin();
                                int closestIso = CameraUtils.findClosestValue(settingsController.getCapabilities().getSupportedIsoValues(), iso);
                                settingsController.getSettings().setIso(closestIso);
                            }
                            break;
                        }
                        default:
                            throw new IllegalStateException("handleTransition(): invalid transition event " + transition.getEvent() + ", expect ISO_MANUAL or EXPOSURE_MANUAL");
                    }
                    break;
                }
                // Targets of other models are ignored, since this handler only drives
                // CameraSettings2.
                default:
                    break;
            }

        }
    }

    /**
     * Accepts null, which turns every later transition into validation only.
     */
    public final void setController(CameraSettings2 controller) {
        this.controller = controller;
    }

}

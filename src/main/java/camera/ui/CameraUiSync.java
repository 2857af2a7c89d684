/*
 * Keeps the camera screen's views in step with a settings controller: the constructor registers
 * this object as a property listener, and each named property change is posted to the main thread.
 * There it is routed by name to a routine that reads the controller's current value and writes it
 * into the matching views. Views are looked up through the fragment's cached lookup and only while
 * the fragment has a view, so changes that arrive without one do nothing. The nested CameraLabels
 * singleton turns exposure times, ISO values and integer focus, metering and white-balance modes
 * into display text, string resources and drawables.
 */
package camera.ui;

import app.ui2.ControlViewState;
import util.ViewLayoutUtil;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.changelog.ViewExtensions;

import com.evbeto.android.camera.CameraFragment;
import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.camera.CameraViewIds;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import de.dalrinia.android.commonui.layouts.AutoSpaceLinearLayout;
import de.dalrinia.android.commonui.layouts.ZoomRockerLayout;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;
import de.dalrinia.android.commonui.views.ControlButton;
import de.dalrinia.android.commonui.views.ShutterButton;

import kotlin.jvm.internal.Intrinsics;

import hooks.LifecycleHook;
import host.PickerHostOwner;
import host.PickerHost;

/**
 * Listens for controller property changes and also implements LifecycleHook, whose onAttach is
 * empty here because registration already happened in the constructor.
 */
public final class CameraUiSync implements OnPropertyChangedListener, LifecycleHook {

    /**
     * Maps controller state to user-visible strings/icons and formats values.
     * Accepts a nullable Context so strings still work when it is unavailable.
     */
    public static final class CameraLabels {
        /**
         * Private, so the static labels field below is the only instance.
         */
        private CameraLabels() {
        }

        /**
         * @param context Nullable provider for string resources (null-safe; falls back to hardcoded English).
         */
        public final String formatExposureMillis(Context context, long exposureTimeMillis) {
            String exposureTimeStr;
            // Converts milliseconds to seconds as a double so sub-second values keep their
            // fraction; 250 ms becomes 0.25 s.
            double exposureTimeSeconds = ((double) exposureTimeMillis) / 1000;
            // A zero duration means no fixed exposure, so the localized "auto" string is shown, or
            // the English literal when no Context is given.
            if (exposureTimeSeconds == 0) {
                if (context != null) {
                    String string = context.getString(R.string.auto);
                    exposureTimeStr = string != null ? string : "Auto";
                } else {
                    exposureTimeStr = "Auto";
                }
            } else if (exposureTimeSeconds >= 0.4) {
                // Durations of 0.4 s or more are shown in seconds with one decimal and two
                // apostrophes; 500 ms gives 0.5 s and prints as 0.5''.
                exposureTimeStr = String.format(
                        java.util.Locale.getDefault(),
                        "%.1f''", exposureTimeSeconds);
            } else {
                // Shorter durations are shown as a reciprocal fraction rounded to a whole number;
                // 250 ms gives 1/0.25 = 4, printed as "1/4", and 300 ms gives 3.33, printed as
                // "1/3".
                exposureTimeStr = String.format(
                        java.util.Locale.getDefault(),
                        "1/%.0f", 1 / exposureTimeSeconds);
            }
            return exposureTimeStr;
        }

        /**
         * Same formatting rules as formatExposureMillis (zero is auto, 0.4 s or more as decimal
         * seconds, otherwise 1/x), with the input in nanoseconds.
         */
        public final String formatExposureNanos(Context context, long exposureTimeNanos) {
            String exposureTimeStr;

            // Divides by 1E9 to get seconds; 2,000,000,000 ns gives 2.0 s ("2.0''"), and 8,000,000
            // ns gives 0.008 s, whose reciprocal 125 prints as "1/125".
            double exposureTimeSeconds = ((double) exposureTimeNanos) / 1E9;
            if (exposureTimeSeconds == 0) {
                if (context != null) {
                    String string = context.getString(R.string.auto);
                    exposureTimeStr = string != null ? string : "Auto";
                } else {
                    exposureTimeStr = "Auto";
                }
            } else if (exposureTimeSeconds >= 0.4) {
                exposureTimeStr = String.format(
                        java.util.Locale.getDefault(),
                        "%.1f''", exposureTimeSeconds);
            } else {
                exposureTimeStr = String.format(
                        java.util.Locale.getDefault(),
                        "1/%.0f", 1 / exposureTimeSeconds);

            }
            return exposureTimeStr;
        }

        /**
         * Maps a focus mode integer to its accessibility string resource; 0 and any value not
         * listed (for example 2) fall to the auto description. The case values must match
         * resolveFocusIcon so the text and icon agree.
         */
        private int resolveFocusText(int mode) {
            int accesibilityDescription;
            switch (mode) {
                case 0:
                default:
                    accesibilityDescription = R.string.accessibility_focus_auto;
                    break;
                case 3:
                    accesibilityDescription = R.string.accessibility_focus_touch;
                    break;
                case 5:
                    accesibilityDescription = R.string.accessibility_focus_continuous;
                    break;
                case 6:
                    accesibilityDescription = R.string.accessibility_focus_manual;
                    break;
                case 1:
                    accesibilityDescription = R.string.accessibility_focus_macro;
                    break;
                case 4:
                    accesibilityDescription = R.string.accessibility_focus_infinity;
                    break;
            }
            return accesibilityDescription;
        }

        /**
         * Icon counterpart of resolveFocusText with the same case values; mode 6 uses the shared
         * ic_manual drawable that white-balance mode -1 also uses.
         */
        private int resolveFocusIcon(int mode) {
            int accesibilityDrawable;
            switch (mode) {
                case 0:
                default:
                    accesibilityDrawable = R.drawable.ic_focus_auto;
                    break;
                case 3:
                    accesibilityDrawable = R.drawable.ic_focus_touch;
                    break;
                case 5:
                    accesibilityDrawable = R.drawable.ic_focus_continuous;
                    break;
                case 6:
                    accesibilityDrawable = R.drawable.ic_manual;
                    break;
                case 1:
                    accesibilityDrawable = R.drawable.ic_focus_macro;
                    break;
                case 4:
                    accesibilityDrawable = R.drawable.ic_focus_infinity;
                    break;
            }
            return accesibilityDrawable;

        }

        /**
         * Maps a metering mode to its description string: 0 and unknown values give matrix, 1
         * center, 2 spot and 3 touch.
         */
        private int resolveMeteringText(int mode) {
            int accesibilityDescription;
            switch (mode) {
                case 0:
                default:
                    accesibilityDescription = R.string.metering_matrix;
                    break;
                case 1:
                    accesibilityDescription = R.string.metering_center;
                    break;
                case 2:
                    accesibilityDescription = R.string.metering_spot;
                    break;
                case 3:
                    accesibilityDescription = R.string.metering_touch;
                    break;
            }
            return accesibilityDescription;

        }

        /**
         * Drawable counterpart of resolveMeteringText; both are read together by the MeteringMode
         * branch of updateForProperty, so their cases must stay aligned.
         */
        private int resolveMeteringIcon(int mode) {
            int accesibilityDrawable;
            switch (mode) {
                case 0:
                default:
                    accesibilityDrawable = R.drawable.ic_metering_matrix;
                    break;
                case 1:
                    accesibilityDrawable = R.drawable.ic_metering_center;
                    break;
                case 2:
                    accesibilityDrawable = R.drawable.ic_metering_spot;
                    break;
                case 3:
                    accesibilityDrawable = R.drawable.ic_metering_touch;
                    break;
            }
            return accesibilityDrawable;

        }

        /**
         * Maps a white-balance mode to its description; -1 gives manual, and 0 plus unlisted
         * values such as 3 fall to auto.
         */
        private int resolveWbText(int mode) {
            int accesibilityDescription;
            switch (mode) {
                case 0:
                default:
                    accesibilityDescription = R.string.accessibility_wb_auto;
                    break;
                case 1:
                    accesibilityDescription = R.string.accessibility_wb_incandescent;
                    break;
                case 2:
                    accesibilityDescription = R.string.accessibility_wb_fluorescent;
                    break;
                case 5:
                    accesibilityDescription = R.string.accessibility_wb_cloudy;
                    break;
                case 4:
                    accesibilityDescription = R.string.accessibility_wb_sunny;
                    break;
                case -1:
                    accesibilityDescription = R.string.accessibility_wb_manual;
                    break;

            }
            return accesibilityDescription;
        }

        /**
         * Drawable counterpart of resolveWbText using the same case values, so a mode never shows
         * one meaning in its icon and another in its description.
         */
        private int resolveWbIcon(int mode) {
            int accesibilityDrawable;
            switch (mode) {
                case 0:
                default:
                    accesibilityDrawable = R.drawable.ic_wb_auto;
                    break;
                case 1:
                    accesibilityDrawable = R.drawable.ic_wb_incandescent;
                    break;
                case 2:
                    accesibilityDrawable = R.drawable.ic_wb_fluorescent;
                    break;
                case 5:
                    accesibilityDrawable = R.drawable.ic_wb_cloudy;
                    break;
                case 4:
                    accesibilityDrawable = R.drawable.ic_wb_sunny;
                    break;
                case -1:
                    accesibilityDrawable = R.drawable.ic_manual;
                    break;

            }
            return accesibilityDrawable;
        }

        /**
         * ISO 0 is shown as the localized "auto" text, with an English fallback when the Context
         * or string is null; any other value is printed as its decimal number, so 400 becomes
         * "400".
         */
        private String formatIsoLabel(Context context, int iso) {
            if (iso == 0) {
                if (context != null) {
                    String string = context.getString(R.string.auto);
                    if (string != null) {
                        return string;
                    } else {
                        return "Auto";
                    }
                } else {
                    return "Auto";
                }
            } else {
                return String.valueOf(iso);
            }
        }

    }

    /**
     * Shared stateless formatter used by every update routine in this class.
     */
    public static final CameraLabels labels = new CameraLabels();

    /**
     * Owner of every view this class writes to; its view existing is what gates all updates.
     */
    private final CameraFragment fragment;
    /**
     * Source of every value shown; each update reads from it at the moment the update runs.
     */
    private final CameraSettings2 controller;

    /**
     * Bound to the main looper in the constructor, so posted updates run on the thread that may
     * touch views.
     */
    private Handler mainHandler;

    /**
     * Routes a property name to the routine that refreshes its views; names that match no case are
     * ignored. Some names share a routine, and "Zooming" calls this method again for two other
     * names.
     */
    private void updateForProperty(final String propertyName) {
        switch (propertyName) {
            case "CameraMode":
                updateCameraMode();
                break;
            // Primary-control visibility is folded into every ControlViewState, so all five
            // control buttons are rebuilt when it changes.
            case "PrimaryControlVisible": {
                updateIsoControl();
                updateExposureControl();
                updateMeteringControl();
                updateFocusControl();
                updateWhiteBalanceControl();
                break;
            }
            // Camera-switch and multicamera buttons require both secondary visibility and
            // availability from the controller, while the other secondary views follow visibility
            // alone.
            case "SecondaryControlVisible": {
                boolean visible = controller.isSecondaryControlVisible();
                CameraFragment fragment = getActiveFragment();
                if (fragment != null) {
                    ViewExtensions.setAccessibilityFlagIfPresent(fragment.findViewByIdCached(CameraViewIds.cameraSwitchButton),
                            visible && controller.isCameraSwitchAvailable());
                    ViewExtensions.setAccessibilityFlagIfPresent(fragment.findViewByIdCached(CameraViewIds.multicameraButton),
                            visible && controller.isMulticameraAvailable());
                    ViewExtensions.setAccessibilityFlagIfPresent(fragment.findViewByIdCached(CameraViewIds.secondaryButton),
                            visible);
                    ViewExtensions.setAccessibilityFlagIfPresent(fragment.findViewByIdCached(CameraViewIds.thumbnailButton),
                            visible);
                    ViewExtensions.setAccessibilityFlag(fragment.findViewByIdCached(CameraViewIds.secondaryControlView),
                            visible);

                    AutoSpaceLinearLayout secondaryControlBar = (AutoSpaceLinearLayout) fragment.findViewByIdCached(CameraViewIds.secondaryControlBar);
                    // Applies the same visibility flag to the secondary control bar through
                    // ViewExtensions.applyOperation and setViewVisible.
                    ViewExtensions.applyOperation(secondaryControlBar, view -> setViewVisible(visible, view));
                }
                break;
            }
            case "IsoControlState":
                updateIsoControl();
                break;
            case "Iso":
                updateIsoLabel();
                break;
            case "ExposureControlState":
                updateExposureControl();
                break;
            case "ExposureMode":
            case "LiveExposureTime":
            case "ExposureTime":
            case "ExposureDurationCompat":
                updateExposureLabel();
                break;
            case "FocusControlState":
                updateFocusControl();
                break;
            case "MeteringControlState":
                updateMeteringControl();
                break;
            case "WhiteBalanceControlState":
                updateWhiteBalanceControl();
                break;
            case "MenuButtonVisible":
                updateMenuButton();
                break;
            // The preview widget frame comes from the CameraView; if the fragment, camera view or
            // frame is missing, the change is skipped.
            case "PreviewWidgetsVisible": {
                CameraFragment fragment = getActiveFragment();
                CameraView cameraViewButton = fragment != null ? (CameraView) fragment.findViewByIdCached(CameraViewIds.cameraView) : null;
                FrameLayout infoLayer = cameraViewButton != null ? cameraViewButton.getPreviewWidgetFrame() : null;
                // Exits the case early rather than dereferencing a missing frame.
                if (infoLayer == null) break;
                infoLayer.setVisibility(ViewLayoutUtil.toVisibility(controller.isPreviewWidgetsVisible()));
                break;
            }
            case "LiveIso":
                updateIsoLabel();
                break;
            case "Capabilities":
            case "ZoomAllowed": {
                updateZoomState();
                break;
            }
            // Chooses the orientation to request from the picker host; nothing happens without an
            // active fragment or host.
            case "UiRotationEnabled": {
                PickerHost host = null;
                PickerHostOwner pickerOwner = getActiveFragment();
                if (pickerOwner != null) {
                    host = pickerOwner.getPickerHost();
                }
                if (host == null) {
                    break;
                }
                int requestedOrientation;

                if (controller.isUiRotationEnabled()) {
                    CameraFragment f = getActiveFragment();
                    String uiOrientationPreference = f != null ? f.uiOrientationPreference : null;
                    // A missing preference is treated as automatic, which, like any unknown value,
                    // requests SCREEN_ORIENTATION_FULL_SENSOR.
                    if (uiOrientationPreference == null) uiOrientationPreference = "ui_orientation_automatic";
                    switch (uiOrientationPreference) {
                        case "ui_orientation_landscape":
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case "ui_orientation_landscape_automatic":
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            break;
                        case "ui_orientation_automatic":
                        default:
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                            break;
                    }
                } else {
                    // With UI rotation disabled the orientation is locked instead of following the
                    // sensor.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                }
                // Applied on every change of this property, so toggling rotation back on
                // re-applies the stored preference.
                host.setRequestedOrientation(requestedOrientation);
                break;
            }
            // The zoom rocker layout, not the shutter button itself, receives the shutter
            // visibility flag.
            case "ShutterButtonVisible": {
                CameraFragment fragment = getActiveFragment();
                ZoomRockerLayout zoomRockerLayout = fragment != null ? (ZoomRockerLayout) fragment.findViewByIdCached(CameraViewIds.zoomRockerLayout) : null;
                ViewExtensions.setAccessibilityFlag(zoomRockerLayout, controller.isShutterButtonVisible());
                break;
            }
            // Sets the icon resource the controller currently reports; skipped when the button
            // cannot be found.
            case "ShutterButtonIcon": {
                CameraFragment fragment = getActiveFragment();
                ShutterButton shutterButton = fragment != null ? (ShutterButton) fragment.findViewByIdCached(CameraViewIds.shutterButton) : null;
                if (shutterButton == null) break;
                shutterButton.setShutterIconResource(controller.getShutterButtonIcon());
                break;
            }
            // Zooming changes which controls should show, so both visibility cases are re-run in
            // place, secondary first and then primary, within the same posted message.
            case "Zooming": {
                updateForProperty("SecondaryControlVisible");
                updateForProperty("PrimaryControlVisible");
                break;
            }
            // Reads the metering mode once for the icon and once for the description; both resolve
            // from the same value unless it changes between the two reads.
            case "MeteringMode": {
                CameraFragment fragment = getActiveFragment();
                AppCompatImageView meteringButton = fragment != null ? (AppCompatImageView) fragment.findViewByIdCached(CameraViewIds.meteringModeIcon) : null;
                if (meteringButton != null) {
                    meteringButton.setImageResource(labels.resolveMeteringIcon(controller.getMeteringMode()));
                    ViewExtensions.setContentDescriptionRes(meteringButton, labels.resolveMeteringText(controller.getMeteringMode()));
                }
                break;
            }
            case "WhiteBalanceMode": {
                CameraFragment fragment = getActiveFragment();
                AppCompatImageView whiteBalanceButton = fragment != null ? (AppCompatImageView) fragment.findViewByIdCached(CameraViewIds.whiteBalanceModeIcon) : null;
                if (whiteBalanceButton != null) {
                    whiteBalanceButton.setImageResource(labels.resolveWbIcon(controller.getWhiteBalanceMode()));
                    ViewExtensions.setContentDescriptionRes(whiteBalanceButton, labels.resolveWbText(controller.getWhiteBalanceMode()));
                }
                break;
            }
            case "FocusMode": {
                CameraFragment fragment = getActiveFragment();
                AppCompatImageView focusButton = fragment != null ? (AppCompatImageView) fragment.findViewByIdCached(CameraViewIds.focusModeIcon) : null;
                if (focusButton != null) {
                    focusButton.setImageResource(labels.resolveFocusIcon(controller.getFocusMode()));
                    ViewExtensions.setContentDescriptionRes(focusButton, labels.resolveFocusText(controller.getFocusMode()));
                }
                break;
            }
        }
    }

    /**
     * Used as the per-view operation for the secondary control bar in updateForProperty.
     */
    private static final void setViewVisible(boolean visible, View view) {
        ViewExtensions.setAccessibilityFlagIfPresent(view, visible);
    }

    /**
     * May return null when the fragment is detached; the formatters above accept a null Context.
     */
    private Context getContext() {
        return fragment.getContext();
    }

    /**
     * Returns null once the fragment has no view, which turns every update routine that uses it
     * into a no-op.
     */
    private CameraFragment getActiveFragment() {
        return fragment.getView() != null ? fragment : null;
    }

    /**
     * Static entry point used by the posted lambda in onPropertyChanged.
     */
    private static final void dispatchProperty(CameraUiSync this$0, final String property) {
        this$0.updateForProperty(property);
    }

    /**
     * Requires an attached fragment, because requireContext throws IllegalStateException
     * otherwise.
     */
    public CameraUiSync(CameraFragment fragment, CameraSettings2 cameraController) {
        this.fragment = fragment;
        this.controller = cameraController;
        // Uses the context's main looper so onPropertyChanged can be called from any thread yet
        // still update views on the UI thread.
        this.mainHandler = new Handler(fragment.requireContext().getMainLooper());
        // Registered last, after both fields and the handler are set, so any callback that arrives
        // already finds them assigned.
        cameraController.addOnPropertyChangedListener(this);
    }

    /**
     * Hands the controller's camera mode to the fragment; any exception is rethrown unchecked with
     * the mode name in the message.
     */
    private void updateCameraMode() {
        try {
            String cameraMode = controller.getCameraMode();
            fragment.switchCameraMode(cameraMode);
        } catch (Exception ex) {
            throw new RuntimeException("controller.cameraMode was set to " + controller.getCameraMode() + " that could not be instantiated (primary constructor either does not exist or it is not parameterless?)", ex);
        }
    }

    /**
     * Builds the exposure button state from the controller's control state and primary visibility,
     * and writes it only when it differs (null-safe equality) from the current one.
     */
    private void updateExposureControl() {
        CameraFragment fragment = getActiveFragment();
        ControlButton exposureControlButton = fragment != null ? (ControlButton) fragment.findViewByIdCached(CameraViewIds.exposureControl) : null;
        if (exposureControlButton != null) {
            ControlViewState state = ControlViewState.create(controller.getExposureControlState(), controller.isPrimaryControlVisible());
            if (!Intrinsics.areEqual(state, exposureControlButton.getViewState())) {
                exposureControlButton.setViewState(state);
            }
        }
    }

    /**
     * Picks the exposure text from the exposure mode, writes it to the label, then starts or stops
     * a blink animation depending on whether a long set exposure is in effect.
     */
    private void updateExposureLabel() {

        String exposureLabel;

        // Modes 1, 2 and 4 show fixed strings from the fragment's resources, and modes 5 and 7
        // show a formatted exposure time. Any other mode shows either the duration in milliseconds
        // for the two digital and synthetic exposure camera modes or the live exposure time in
        // nanoseconds.
        switch (controller.getExposureMode()) {
            case 1:
                exposureLabel = this.fragment.getString(R.string.wshort);
                break;
            case 2:
                exposureLabel = this.fragment.getString(R.string.wlong);
                break;
            case 4:
                exposureLabel = this.fragment.getString(R.string.long_extra);
                break;
            case 5:
            case 7:
                // Prefer the live exposure time only while the set exposure is short (< 0.1 s)
                long exposureTime = controller.getExposureTime() < (1000000000L * 0.1)
                        // fall back to exposureTime if liveExposureTime is 0
                        && controller.getLiveExposureTime() != 0
                        ? controller.getLiveExposureTime() : controller.getExposureTime();
                // Worked case: a set time of 50,000,000 ns (0.05 s) with a live time of 40,000,000
                // ns shows "1/25"; a set time of 200,000,000 ns shows "1/5" whatever the live
                // value is.
                exposureLabel = labels.formatExposureNanos(getContext(), exposureTime);
                break;
            default:
                // Show the exposure duration when the mode is one of the digitally simulated ones
                if (Intrinsics.areEqual(controller.getCameraMode(), "com.evbeto.android.camera.modes.DigitalExposureCameraMode") || Intrinsics.areEqual(controller.getCameraMode(), "com.evbeto.android.camera.modes.SyntheticExposureCameraMode")) {
                    // getExposureDurationCompat is formatted as milliseconds, unlike the
                    // nanosecond values used elsewhere in this method.
                    exposureLabel = labels.formatExposureMillis(getContext(), controller.getExposureDurationCompat());
                } else {
                    exposureLabel = labels.formatExposureNanos(getContext(), controller.getLiveExposureTime());
                }
        }

        // The label blinks only for long exposures (>= 0.1 s) in modes 5 and 7
        boolean exposureTimeIsShort = (controller.getExposureMode() != 5
                && controller.getExposureMode() != 7)
                || controller.getExposureTime() < (1000000000L * 0.1);


        // The label text is computed before this lookup, and the routine returns without side
        // effects when the view is missing.
        CameraFragment fragment = getActiveFragment();
        TextView exposureLabelTextView = fragment != null ? (TextView) fragment.findViewByIdCached(CameraViewIds.exposureLabel) : null;

        if (exposureLabelTextView == null) {
            return;
        }

        exposureLabelTextView.setText(exposureLabel);

        // The blinking state is kept as a view tag, so it lives and dies with the TextView rather
        // than with this object.
        Object value = exposureLabelTextView.getTag(R.id.tag_blinking);
        boolean lastBlinkingState = value != null && value instanceof Boolean && Intrinsics.areEqual(value, true);

        // Stops the animation only on a change from blinking to not blinking.
        if (lastBlinkingState && exposureTimeIsShort) {
            exposureLabelTextView.clearAnimation();
        }

        // Starts the blink only on a change from not blinking to blinking; without the tag check,
        // every repeated exposure update would restart the animation.
        if (!lastBlinkingState && !exposureTimeIsShort) {
            exposureLabelTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.blink));
        }

        boolean newState = !exposureTimeIsShort;

        // Writes the tag only when the state changes, keeping it equal to whether an animation was
        // last started.
        if (lastBlinkingState != newState) {
            exposureLabelTextView.setTag(R.id.tag_blinking, newState);
        }
    }

    /**
     * Same rebuild-and-compare pattern as updateExposureControl, using the focus control state.
     */
    private void updateFocusControl() {
        CameraFragment fragment = getActiveFragment();
        ControlButton focusControlButton = fragment != null ? (ControlButton) fragment.findViewByIdCached(CameraViewIds.focusControl) : null;
        if (focusControlButton != null) {
            ControlViewState state = ControlViewState.create(controller.getFocusControlState(), controller.isPrimaryControlVisible());
            if (!Intrinsics.areEqual(state, focusControlButton.getViewState())) {
                focusControlButton.setViewState(state);
            }
        }
    }

    /**
     * Same rebuild-and-compare pattern, using the ISO control state.
     */
    private void updateIsoControl() {
        CameraFragment fragment = getActiveFragment();
        ControlButton isoControlButton = fragment != null ? (ControlButton) fragment.findViewByIdCached(CameraViewIds.isoControl) : null;
        if (isoControlButton != null) {
            ControlViewState state = ControlViewState.create(controller.getIsoControlState(), controller.isPrimaryControlVisible());
            if (!Intrinsics.areEqual(state, isoControlButton.getViewState())) {
                isoControlButton.setViewState(state);
            }
        }
    }

    /**
     * A positive set ISO is shown as is; otherwise the live ISO is shown, so a set value of 0 with
     * a live value of 400 reads "400", and both 0 read as auto.
     */
    private void updateIsoLabel() {
        String isoText;
        if (controller.getIso() > 0) {
            isoText = labels.formatIsoLabel(getContext(), controller.getIso());
        } else {
            isoText = labels.formatIsoLabel(getContext(), controller.getLiveIso());
        }
        CameraFragment fragment = getActiveFragment();
        TextView isoLabel = fragment != null ? (TextView) fragment.findViewByIdCached(CameraViewIds.isoLabel) : null;
        if (isoLabel != null) {
            isoLabel.setText(isoText);
        }
    }

    /**
     * The menu button and the drawer follow the same visibility value.
     */
    private void updateMenuButton() {
        CameraFragment fragment = getActiveFragment();
        CircularBackgroundHighlightImageButton menuButton = fragment != null ? (CircularBackgroundHighlightImageButton) fragment.findViewByIdCached(CameraViewIds.menuButton) : null;
        ViewExtensions.setAccessibilityFlag(menuButton, controller.isMenuButtonVisible());
        CameraFragment fragment2 = getActiveFragment();
        DrawerLayout drawerLayout = fragment2 != null ? (DrawerLayout) fragment2.findViewByIdCached(CameraViewIds.drawerLayout) : null;
        if (drawerLayout != null) {
            // When the menu button is hidden the drawer is locked closed, so it cannot be opened
            // by a gesture either.
            drawerLayout.setDrawerLockMode(controller.isMenuButtonVisible()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED
                    : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Same rebuild-and-compare pattern, using the metering control state.
     */
    private void updateMeteringControl() {
        CameraFragment fragment = getActiveFragment();
        ControlButton meteringControlButton = fragment != null ? (ControlButton) fragment.findViewByIdCached(CameraViewIds.meteringControl) : null;
        if (meteringControlButton != null) {
            ControlViewState state = ControlViewState.create(controller.getMeteringControlState(), controller.isPrimaryControlVisible());
            if (!Intrinsics.areEqual(state, meteringControlButton.getViewState())) {
                meteringControlButton.setViewState(state);
            }
        }
    }

    /**
     * Same rebuild-and-compare pattern, using the white-balance control state.
     */
    private void updateWhiteBalanceControl() {
        CameraFragment fragment = getActiveFragment();
        ControlButton wbControlButton = fragment != null ? (ControlButton) fragment.findViewByIdCached(CameraViewIds.whiteBalanceControl) : null;
        if (wbControlButton != null) {
            ControlViewState state = ControlViewState.create(controller.getWhiteBalanceControlState(), controller.isPrimaryControlVisible());
            if (!Intrinsics.areEqual(state, wbControlButton.getViewState())) {
                wbControlButton.setViewState(state);
            }
        }
    }

    /**
     * Handles both the Capabilities and ZoomAllowed properties, because zoom is enabled only when
     * both allow it.
     */
    private void updateZoomState() {
        // Both conditions must hold; a camera without zoom support stays disabled even when zoom
        // is allowed.
        boolean zoomAvailable = controller.isZoomAllowed() && controller.getCapabilities().isZoomSupported();
        CameraFragment fragment = getActiveFragment();
        CameraView cameraViewButton = fragment != null ? (CameraView) fragment.findViewByIdCached(CameraViewIds.cameraView) : null;
        if (cameraViewButton != null) {
            cameraViewButton.setZoomEnabled(zoomAvailable);
        }
        CameraFragment fragment2 = getActiveFragment();
        ZoomRockerLayout zoomRockerLayout = fragment2 != null ? (ZoomRockerLayout) fragment2.findViewByIdCached(CameraViewIds.zoomRockerLayout) : null;
        if (zoomRockerLayout != null) {
            zoomRockerLayout.setRockerEnabled(zoomAvailable);
        }
    }

    /**
     * The constructor already registered this listener, so attaching adds nothing.
     */
    @Override
    public void onAttach(Context context) {
    }

    /**
     * May be called on any thread; the sender object is not used, only the property name.
     */
    @Override
    public void onPropertyChanged(Object obj, final String property) {
        // Defers the update to the main thread, where posted messages run in posting order. Values
        // are read when the message runs, so several quick changes each show the latest value.
        mainHandler.post(() -> CameraUiSync.dispatchProperty(this, property));
    }
}

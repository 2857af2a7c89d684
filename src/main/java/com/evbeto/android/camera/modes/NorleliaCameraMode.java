/*
 * Runs a timed series of captures on top of the standard camera mode. Through startCapture, the
 * shutter either checks the stored shot count and interval and starts an IntervalTimer, or stops a
 * series that is already running. Each timer tick refreshes the status indicators and fires the
 * parent's capture. The final timer event and a manual stop both end in resetNorlelia, which
 * reloads the settings, re-enables the other controls and undoes the screen changes. The indicator
 * shade shows settings items while idle and pause/resume plus a countdown while running, and
 * clicks on them come back through onIndicatorClick. setup must run first, because it injects the
 * dependencies and creates the timer that most methods read.
 */
package com.evbeto.android.camera.modes;

import app.camera.indicator.Indicator;
import app.camera.indicator.IconIndicator;
import app.camera.indicator.IndicatorShadeControllerImpl;
import app.camera.indicator.IndicatorClickListener;
import app.camera.indicator.TextIndicator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.interop.cameracompat.Size;

import norlelia.IntervalListener;
import norlelia.IntervalTimer;
import norlelia.NorleliaFragment;
import norlelia.NorleliaInterface;

import app.util.PrefUtils;

import app.dialog.BottomSheetDialogFragment;

import app.changelog.AnalyticsLogger;

import threading.UiThread;

import components.BaseActivityComponentManager;

import app.inject.Injector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import injection.Injected;
import injection.Injection;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;

import java.util.Arrays;
import java.util.Locale;

/**
 * Norlelia mode: the shutter starts a timed series of shots, and pressing it again while the
 * series runs stops it. totalShots and secondsBetweenShots persist in preferences between
 * sessions.
 */
public final class NorleliaCameraMode extends StandardCameraMode implements NorleliaInterface, IndicatorClickListener {
    /**
     * Whether brightness is lowered during a run; loadState overwrites it from preferences, with
     * true as the default.
     */
    private boolean dimScreen = true;
    /**
     * Interval handed to the timer in startNorlelia; it is 5 when nothing is stored, and the
     * settings dialog changes it through setInterval.
     */
    private int secondsBetweenShots;
    /**
     * Number of shots in a series; it is 20 when nothing is stored, and it is changed through
     * setTotalShots.
     */
    private int totalShots;

    @Injected
    public BaseActivityComponentManager baseActivityComponentManager;
    /**
     * Created in setup. Every access checks it for null and throws an uninitialized-property
     * exception, so timer calls made before setup fail.
     */
    private IntervalTimer norlelia;

    @Injected
    public AppCompatActivity activity;

    @Injected
    public IndicatorShadeControllerImpl indicatorShadeController;
    /**
     * Only updateRunningState writes this flag, and startCapture reads it to decide between
     * starting and stopping a series.
     */
    private boolean running;

    static {
        new Companion(null);
    }

    /**
     * Order matters here: injection must come before any use of the indicator shade, and loadState
     * must come before updateIndicators so the summary shows stored values. On a fresh instance
     * updateRunningState(false) sees no change in state and skips the redraw, so updateIndicators
     * is called explicitly afterwards.
     */
    @Override
    public void setup(Injector args) {
        Intrinsics.checkNotNullParameter(args, "args");
        super.setup(args);
        Injection.inject(this, args);
        this.norlelia = new IntervalTimer();
        getIndicatorShadeController().addListener(this);
        loadState();
        updateRunningState(false);
        updateIndicators();
        getCameraController().setShutterButtonIcon(R.drawable.ic_norlelia_start);
        showTapPrompts();
    }

    /**
     * Counterpart of keepScreenOn: asks the screen-on controller to refresh its sleep protection
     * once a series ends.
     */
    public final void releaseDimLock() { getBaseActivityComponentManager().getScreenOnController().refreshSleepProtection(); }

    /**
     * Writes the three settings under the same keys that loadState reads; it runs before each
     * series and when the mode stops.
     */
    private void saveState() {
        PrefUtils.putIntPref(getViewContext(), "stateNorleliaTotalShots", totalShots);
        PrefUtils.putIntPref(getViewContext(), "stateNorleliaSecondsBetweenShots", secondsBetweenShots);
        PrefUtils.putBoolPref(getViewContext(), "state_norlelia_dim_screen", isDimScreen());
    }

    /**
     * While running, the mode selector, settings and gallery are disabled, but the shutter stays
     * enabled and visible so a second press can stop the series. The indicators are rebuilt only
     * when the flag actually flips, for example false to true, which swaps the settings items for
     * the status items.
     */
    private void updateRunningState(boolean shouldRun) {
        boolean stateChange = shouldRun != running;
        running = shouldRun;
        getCameraController().setShutterButtonEnabled(true);
        getCameraController().setModeSelectorEnabled(!shouldRun);
        getCameraController().setSettingsEnabled(!shouldRun);
        getCameraController().setGalleryButtonEnabled(!shouldRun);
        getCameraController().setShutterButtonVisible(true);
        getCameraController().setShutterButtonIcon(shouldRun ? R.drawable.ic_norlelia_stop : R.drawable.ic_norlelia_start);
        if (stateChange) {
            updateIndicators();
        }
    }

    /**
     * The count is reset after stopping, so the next start begins at shot 1. resetNorlelia
     * then reloads settings and restores the screen and auto review.
     */
    public final void stopNorlelia() {
        IntervalTimer intervalTimer = norlelia;
        IntervalTimer intervalTimer2 = null;
        if (intervalTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer = null;
        }
        intervalTimer.stop();
        IntervalTimer intervalTimer3 = norlelia;
        if (intervalTimer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
        } else {
            intervalTimer2 = intervalTimer3;
        }
        intervalTimer2.resetCount();
        resetNorlelia();
    }

    /**
     * State is saved before the run so that resetNorlelia's loadState later yields these
     * same values. The listener is attached before start(), so no timer event can arrive without a
     * handler.
     */
    public final void startNorlelia() {
        IntervalTimer intervalTimer = norlelia;
        IntervalTimer intervalTimer2 = null;
        if (intervalTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer = null;
        }
        // Interval and total are pushed into the timer before it starts, so it runs with the
        // values that startCapture has just checked.
        intervalTimer.setInterval(secondsBetweenShots);
        IntervalTimer intervalTimer3 = norlelia;
        if (intervalTimer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer3 = null;
        }
        intervalTimer3.setTotal(totalShots);
        saveState();
        // Switches the shutter to its stop icon and replaces the settings indicators with status
        // indicators before the first tick.
        updateRunningState(true);
        IntervalTimer intervalTimer4 = norlelia;
        if (intervalTimer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer4 = null;
        }
        intervalTimer4.setListener(new IntervalListener() {
            // 0: time for the next shot, 1: all shots are done
            @Override
            public void onEvent(int event) {
                if (event == 0) {
                    showStatusIndicators();
                    // Calls the parent's startCapture directly, because this class's own override
                    // treats a press during a running series as a request to stop.
                    NorleliaCameraMode.super.startCapture();
                } else if (event == 1) {
                    resetNorlelia();
                }
            }
        });
        // Dimming and keep-screen-on take effect only once a series starts; resetNorlelia reverses
        // both through dimScreen and releaseDimLock.
        applyScreenDim();
        keepScreenOn();
        // Auto review is turned off for the series, and resetNorlelia turns it back on.
        getCameraController().setAutoReviewEnabled(false);
        IntervalTimer intervalTimer5 = norlelia;
        if (intervalTimer5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
        } else {
            intervalTimer2 = intervalTimer5;
        }
        intervalTimer2.start();
    }

    /**
     * Shared end path for both the timer's completion event and a manual stop. loadState replaces
     * the in-memory settings with the stored ones, which startNorlelia saved when the series
     * began.
     */
    public final void resetNorlelia() {
        loadState();
        updateRunningState(false);
        dimScreen();
        releaseDimLock();
        getCameraController().setAutoReviewEnabled(true);
    }

    /**
     * Shows a single tap-target prompt whose content comes entirely from the given style;
     * startCapture posts it to the UI thread.
     */
    private final void showErrorPrompt(int style) {
        new MaterialTapTargetPrompt.Builder(getActivity(), style).show();
    }

    /**
     * Opens the settings sheet with this mode as its NorleliaInterface, through which the sheet
     * reads and writes the interval, the total shots and the dim flag.
     */
    public final void showSettingsDialog() {
        BottomSheetDialogFragment settingsDialog = NorleliaFragment.factory.newInstance(this);
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        settingsDialog.show(supportFragmentManager);
    }

    public final void togglePauseResume() {
        onPauseResumeClicked();
    }

    /**
     * Toggles the timer and redraws the pause/resume icon and the countdown. It then applies the
     * matching brightness: the dim level when resuming, and a call to updateBrightness when
     * paused.
     */
    public final void onPauseResumeClicked() {
        IntervalTimer intervalTimer = norlelia;
        IntervalTimer intervalTimer2 = null;
        if (intervalTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer = null;
        }
        intervalTimer.togglePause();
        showStatusIndicators();
        IntervalTimer intervalTimer3 = norlelia;
        if (intervalTimer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
        } else {
            intervalTimer2 = intervalTimer3;
        }
        if (intervalTimer2.isPaused()) {
            dimScreen();
        } else {
            applyScreenDim();
        }
    }

    /**
     * Removes the pair of items that belongs to the other state before adding the current pair, so
     * the shade never holds settings and status items together.
     */
    public final void updateIndicators() {
        if (running) {
            getIndicatorShadeController().removeIndicator("norleliaSettings");
            getIndicatorShadeController().removeIndicator("norleliaSummary");
            showStatusIndicators();
            return;
        }
        getIndicatorShadeController().removeIndicator("norleliaPauseResume");
        getIndicatorShadeController().removeIndicator("norleliaStatusSummary");
        showSettingsIndicators();
    }

    /**
     * The icon shows the action the next click will perform: resume while paused, pause otherwise.
     */
    private final IconIndicator createPauseResumeItem() {
        IconIndicator iconIndicator = new IconIndicator();
        IntervalTimer intervalTimer = norlelia;
        if (intervalTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer = null;
        }
        iconIndicator.setIconResId(intervalTimer.isPaused() ? R.drawable.ic_norlelia_resume : R.drawable.ic_norlelia_pause);
        iconIndicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        iconIndicator.setId("norleliaPauseResume");
        iconIndicator.setClickable(true);
        return iconIndicator;
    }

    /**
     * The localized format string receives the total shots first and the interval second.
     */
    private final TextIndicator createSummaryItem() {
        TextIndicator textIndicator = new TextIndicator();
        Locale locale = Locale.getDefault();
        String string = getViewContext().getString(R.string.norlelia_indicator_text);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026valometer_indicator_text)");
        String format = String.format(locale, string, Arrays.copyOf(new Object[]{getTotalShots(), Integer.valueOf(getInterval())}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        textIndicator.setText(format);
        textIndicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        textIndicator.setId("norleliaSummary");
        textIndicator.setClickable(true);
        return textIndicator;
    }

    /**
     * Estimates the time left as (total − 1 − count) intervals and shows it as h:mm:ss next to the
     * current shot number, counted from 1. Example with total 20, count 4 and interval 5: 15 × 5 =
     * 75 s, shown as "0:01:15 (5/20)". This item is display-only and not clickable.
     */
    private final TextIndicator createStatusSummaryItem() {
        IntervalTimer intervalTimer = norlelia;
        IntervalTimer intervalTimer2 = null;
        if (intervalTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer = null;
        }
        int total = (intervalTimer.getTotal() - 1);
        IntervalTimer intervalTimer3 = norlelia;
        if (intervalTimer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer3 = null;
        }
        int count = total - intervalTimer3.getCount();
        IntervalTimer intervalTimer4 = norlelia;
        if (intervalTimer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer4 = null;
        }
        int interval = count * intervalTimer4.getInterval();
        TextIndicator textIndicator = new TextIndicator();
        Locale locale = Locale.getDefault();
        Object[] objArr = new Object[5];
        objArr[0] = Integer.valueOf(interval / 3600);
        objArr[1] = Integer.valueOf((interval % 3600) / 60);
        objArr[2] = Integer.valueOf(interval % 60);
        IntervalTimer intervalTimer5 = norlelia;
        if (intervalTimer5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
            intervalTimer5 = null;
        }
        objArr[3] = Integer.valueOf(intervalTimer5.getCount() + 1);
        IntervalTimer intervalTimer6 = norlelia;
        if (intervalTimer6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("norlelia");
        } else {
            intervalTimer2 = intervalTimer6;
        }
        objArr[4] = Integer.valueOf(intervalTimer2.getTotal());
        String format = String.format(locale, "%d:%02d:%02d (%d/%d)", Arrays.copyOf(objArr, 5));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        textIndicator.setText(format);
        textIndicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        textIndicator.setId("norleliaStatusSummary");
        textIndicator.setClickable(false);
        return textIndicator;
    }

    /**
     * Removes all four items and the click listener, which undoes what setup registered.
     */
    public final void clearIndicators() {
        IndicatorShadeControllerImpl controller = getIndicatorShadeController();
        controller.removeIndicator("norleliaSettings");
        controller.removeIndicator("norleliaSummary");
        controller.removeIndicator("norleliaPauseResume");
        controller.removeIndicator("norleliaStatusSummary");
        controller.removeListener(this);
    }

    public final void showSettingsIndicators() {
        getIndicatorShadeController().updateIndicator(createSettingsItem());
        getIndicatorShadeController().updateIndicator(createSummaryItem());
    }

    public final void showStatusIndicators() {
        getIndicatorShadeController().updateIndicator(createPauseResumeItem());
        getIndicatorShadeController().updateIndicator(createStatusSummaryItem());
    }

    private final IconIndicator createSettingsItem() {
        IconIndicator iconIndicator = new IconIndicator();
        iconIndicator.setIconResId(R.drawable.ic_timelapse);
        iconIndicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
        iconIndicator.setId("norleliaSettings");
        iconIndicator.setClickable(true);
        return iconIndicator;
    }

    /**
     * Missing preferences fall back to 20 shots, 5 seconds and dimming on.
     */
    private final void loadState() {
        totalShots = PrefUtils.getIntPref(getViewContext(), "stateNorleliaTotalShots", 20);
        secondsBetweenShots = PrefUtils.getIntPref(getViewContext(), "stateNorleliaSecondsBetweenShots", 5);
        setDimScreen(PrefUtils.getBoolPref(getViewContext(), "state_norlelia_dim_screen", true));
    }

    /**
     * The flag is written before the prompts are shown, so the two-step introduction (settings,
     * then start) appears only the first time this mode is set up.
     */
    private final void showTapPrompts() {
        if (!PrefUtils.getBoolPref(getActivity(), "tap_prompt_norlelia", false)) {
            PrefUtils.putBoolPref(getActivity(), "tap_prompt_norlelia", true);
            new MaterialTapTargetSequence().addPrompt(new MaterialTapTargetPrompt.Builder(getActivity(), R.style.MaterialTapTargetPrompt_NorleliaSettings).create()).addPrompt(new MaterialTapTargetPrompt.Builder(getActivity(), R.style.MaterialTapTargetPrompt_NorleliaStart).create()).show();
        }
    }

    /**
     * Entry point for the shutter: a press during a run stops it. Otherwise, negative values
     * throw, while zero shots, a zero interval or a single shot select an error prompt style
     * instead of starting. The checks run in order, so when both values are zero the combined
     * style wins, and a style of 0 means no error was found.
     */
    @Override
    public void startCapture() {
        getCameraController().setBusy(false);
        if (running) {
            stopNorlelia();
            return;
        }
        int effectiveStyle = 0;
        if (totalShots < 0) {
            throw new RuntimeException("Norlelia capture was started, but total shots were negative: "
                    + totalShots);
        } else if (secondsBetweenShots < 0) {
            throw new RuntimeException("Norlelia capture was started, but the seconds between shots were negative: "
                    + secondsBetweenShots);
        } else {
            if (totalShots == 0 && secondsBetweenShots == 0) {
                effectiveStyle = R.style.MaterialTapTargetPrompt_NorleliaError_ShotsIntervalZero;
            } else if (totalShots == 0) {
                effectiveStyle = R.style.MaterialTapTargetPrompt_NorleliaError_ShotsZero;
            } else if (secondsBetweenShots == 0) {
                effectiveStyle = R.style.MaterialTapTargetPrompt_NorleliaError_IntervalZero;
            } else if (totalShots == 1) {
                effectiveStyle = R.style.MaterialTapTargetPrompt_NorleliaError_ShotsOne;
            }
            if (effectiveStyle == 0) {
                // default-argument call: mask 4 leaves the boolean argument at its default
                AnalyticsLogger.setUserBooleanProperty(getViewContext(), "used_norlelia", false, 4, null);
                startNorlelia();
            } else {
                int finalEffectiveStyle = effectiveStyle;
                // The style is copied into an effectively final local so the lambda can capture
                // it, and the prompt is then shown on the UI thread.
                UiThread.post(() -> showErrorPrompt(finalEffectiveStyle));
            }
        }
    }

    /**
     * Leaving the mode ends any running series first, then removes the indicators, saves the
     * settings and sets the shutter icon to 0.
     */
    @Override
    public void stopCapture() {
        super.stopCapture();
        if (running) {
            stopNorlelia();
        }
        clearIndicators();
        saveState();
        getCameraController().setShutterButtonIcon(0);
    }

    @Override
    public int getInterval() {
        return secondsBetweenShots;
    }

    /**
     * Updates only the in-memory value and redraws the summary; nothing is persisted until
     * saveState runs.
     */
    @Override
    public void setInterval(int seconds) {
        secondsBetweenShots = seconds;
        showSettingsIndicators();
    }

    @Override
    public int getTotalShots() {
        return totalShots;
    }

    @Override
    public void setTotalShots(int shots) {
        totalShots = shots;
        showSettingsIndicators();
    }

    @Override
    public boolean isDimScreen() {
        return dimScreen;
    }

    @Override
    public void setDimScreen(boolean dim) {
        dimScreen = dim;
    }

    /**
     * Accessor for an injected field: it throws an uninitialized-property exception when injection
     * has not filled the field, so the null return is never reached.
     */
    public final AppCompatActivity getActivity() {
        AppCompatActivity current = activity;
        if (current != null) {
            return current;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        return null;
    }

    public final BaseActivityComponentManager getBaseActivityComponentManager() {
        BaseActivityComponentManager manager = baseActivityComponentManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("baseActivityComponentManager");
        return null;
    }

    public final IndicatorShadeControllerImpl getIndicatorShadeController() {
        IndicatorShadeControllerImpl indicatorShadeControllerImpl = indicatorShadeController;
        if (indicatorShadeControllerImpl != null) {
            return indicatorShadeControllerImpl;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
        return null;
    }

    /**
     * Reports the camera controller's current picture size and throws if that size is null.
     */
    @Override
    public Size getPictureSize2() {
        Size pictureSize = getCameraController().getSettings().getPictureSize();
        Intrinsics.checkNotNullExpressionValue(pictureSize, "cameraController.settings.pictureSize");
        return pictureSize;
    }

    /**
     * Matches the id by hash code and then by equals. The summary and the settings icon both open
     * the settings dialog, pause/resume toggles the timer, and any other id is ignored.
     */
    @Override
    public void onIndicatorClick(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        switch (id.hashCode()) {
            case -287980532:
                if (id.equals("norleliaSummary")) {
                    showSettingsDialog();
                    return;
                }
                return;
            case -1445516163:
                if (id.equals("norleliaSettings")) {
                    showSettingsDialog();
                    return;
                }
                return;
            case 538346281:
                if (id.equals("norleliaPauseResume")) {
                    togglePauseResume();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only when dimming is enabled, lowers brightness to 0.1; dimScreen is the counterpart that
     * calls updateBrightness instead.
     */
    public final void applyScreenDim() {
        if (isDimScreen()) {
            getBaseActivityComponentManager().getScreenBrightnessController().setBrightness(0.1f);
        }
    }

    public final void dimScreen() {
        if (isDimScreen()) {
            getBaseActivityComponentManager().getScreenBrightnessController().updateBrightness();
        }
    }

    public final void keepScreenOn() {
        getBaseActivityComponentManager().getScreenOnController().setSleepProtection(true);
    }

    @Override
    public boolean isBurstMode() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

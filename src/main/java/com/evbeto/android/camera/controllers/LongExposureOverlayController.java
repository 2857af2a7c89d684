/*
 * Shows a long-exposure overlay during a capture and animates its progress. start hides the
 * preview widgets and announces a notification string through ViewExtensions.announceText. When
 * the capture time is 0 it sets an indeterminate progress of -1; otherwise it records the start
 * time and duration and begins ticking. Each tick sets progress to elapsed time over duration and
 * reposts itself every 16 ms until progress reaches 1. stop clears the start time, which makes any
 * pending tick return at once, and hides the overlay.
 */
package com.evbeto.android.camera.controllers;

import com.evbeto.android.camera.lite.R;

import app.changelog.ViewExtensions;

import app.widget.OverlayView;

import overlays.LongExposureOverlay;

public final class LongExposureOverlayController {

    public static final class LongExposureOverlayControllerCompanion {
        private LongExposureOverlayControllerCompanion() {}
    }
    private final OverlayView overlayView;
    private final CameraController cameraController;
    private final LongExposureOverlay longExposureOverlay;
    private long startTime;
    private long durationMs;

    public LongExposureOverlayController(OverlayView overlayView, CameraController cameraController) {
        this.overlayView = overlayView;
        this.cameraController = cameraController;

        // Failing in the constructor means later calls can use longExposureOverlay without
        // checking it.
        longExposureOverlay = (LongExposureOverlay) overlayView.findOverlay(LongExposureOverlay.class);
        if (longExposureOverlay == null)
            throw new RuntimeException("LongExposureOverlayController: cannot find LongExposureOverlay in OverlayView");
    }

    private static void tick(LongExposureOverlayController receiver) {
        receiver.updateProgress();
    }

    private void updateProgress() {
        if (startTime <= 0 || durationMs <= 0)
            return;

        long elapsed = System.currentTimeMillis() - startTime;
        // Example: 1500 ms elapsed of a 3000 ms capture gives 0.5; the value is not clamped, so
        // the last tick can pass 1.
        float progress = (float) elapsed / durationMs;
        longExposureOverlay.setProgress(progress);
        overlayView.postInvalidate();
        if (progress < 1)
            overlayView.postDelayed(() -> {
                tick(this);
            }, 16);
    }

    public static void stopDefault(LongExposureOverlayController receiver, boolean showWidgets, int int_mask, Object unused) {
        // Bit 0 of the mask forces showWidgets to true, whatever value was passed.
        if ((int_mask & 1) != 0)
            showWidgets = true;
        receiver.stop(showWidgets);
    }

    public void stop(boolean showWidgets) {
        startTime = 0;
        longExposureOverlay.setVisible(false);
        if (showWidgets)
            cameraController.setPreviewWidgetsVisible(true);
        overlayView.postInvalidate();
    }

    public void start(long captureTimeMs) {
        longExposureOverlay.setVisible(true);
        cameraController.setPreviewWidgetsVisible(false);

        final int LONG_EXPOSURE_OVERLAY_NOTIFICATION_TEXT_ID = R.string.long_exposure_overlay_notification_text;
        overlayView.post(() -> ViewExtensions.announceText(overlayView, LONG_EXPOSURE_OVERLAY_NOTIFICATION_TEXT_ID));

        if (captureTimeMs == 0L) {
            // use -1 to indicate that we do not have a percentage
            longExposureOverlay.setProgress(-1f);
            overlayView.postInvalidate();
        } else {
            startTime = System.currentTimeMillis();
            durationMs = captureTimeMs;
            updateProgress();
        }
    }
}

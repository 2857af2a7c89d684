/*
 * Shows a short review of each newly captured JPEG or PNG over the camera preview. When a source
 * is resolved, the file is decoded off the main thread and the bitmap is posted to the
 * ReviewOverlay. A shared clear runnable is then scheduled to remove it after reviewDelayMs. Both
 * the enable flag and the delay come from the @BindPref methods.
 */
package com.evbeto.android.camera.controllers;

import android.util.Log;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.structures.BitmapHolder;

import component.Component;

import app.util.BitmapUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.denley.preferencebinder.BindPref;

import app.model.MediaFile;

import overlays.ReviewOverlay;

import app.media.MediaSourceInfo;
import app.media.SourceResolver;

public final class ImageReviewController implements SourceResolver, Component {

    /**
     * A single worker thread, so decodes run one at a time in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final CameraView cameraView;

    private boolean reviewEnabled;
    private long reviewDelayMs;

    /**
     * Created once so that removeCallbacks can cancel the pending clear by the same instance.
     */
    private final Runnable clearRunnable;

    public ImageReviewController(CameraView cameraView) {
        this.cameraView = cameraView;
        // Inside the lambda, this is the controller, so setting and clearing the overlay lock on
        // the same monitor.
        this.clearRunnable = () -> {
            synchronized (this) {
                getReviewOverlay().setBitmap(null);
                cameraView.getOverlayView().invalidate();
                Log.e("ImageReviewController", "invalidated() clear");
            }
        };
    }

    // Review image size is capped at 1920x1080 pixels.
    private int computeMaxPixels() {
        // Example: a 1080 × 1920 view gives s = 1080, and 1080 × 1080 × 1.5 = 1,749,600 pixels,
        // which is under the 2,073,600 cap and so is returned unchanged.
        float s = Math.min(cameraView.getWidth(), cameraView.getHeight());
        int maxPixels = (int) (s * s * 1.5f);
        return maxPixels > 1920 * 1080 ? 1920 * 1080 : maxPixels;
    }

    private ReviewOverlay getReviewOverlay() {
        return (ReviewOverlay) cameraView.getOverlayView().getOverlay(ReviewOverlay.class);
    }

    private void loadReviewImage(MediaFile file) {
        executor.execute(() -> {
            BitmapHolder holder = BitmapUtils.decodeSampledBitmap(
                    file, cameraView.getContext(), -1, computeMaxPixels());
            if (holder != null && holder.bitmap != null) {
                // Cancelling the earlier clear first gives the new image the full delay, instead
                // of letting the previous image's timer clear it.
                cameraView.removeCallbacks(clearRunnable);

                cameraView.post(() -> {
                    synchronized(this) {
                        getReviewOverlay().setBitmap(holder.bitmap);
                        cameraView.getOverlayView().invalidate();
                        Log.e("ImageReviewController", "invalidated() with bitmap");
                    }
                });
                cameraView.postDelayed(clearRunnable, reviewDelayMs);
            }
        });
    }

    @Override
    public void onSourceResolved(MediaFile file, MediaSourceInfo processResult) {
        if (!reviewEnabled) return;
        // Only files without a resolved source and with a JPEG or PNG MIME type are reviewed.
        if (processResult.getSource() == null
                && ("image/jpeg".equals(file.getMimeType()) || "image/png".equals(file.getMimeType()))) {
            loadReviewImage(file);
        }
    }

    @BindPref("p_image_review")
    public void updatePreferenceImageReview(boolean enable) {
        this.reviewEnabled = enable;
    }

    @BindPref("p_image_review_time")
    public void updatePreferenceImageReviewTime(String time) {
        try {
            // Converts seconds to milliseconds, so "3" gives 3000; an unparsable value, including
            // null, leaves the previous delay in place.
            this.reviewDelayMs = Long.parseLong(time) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}

package com.evbeto.android.camera.controllers;

import android.content.res.Resources;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;
import com.evbeto.android.cameraengine.structures.Bounds;
import com.evbeto.android.cameraengine.ui.overlays.MarkerOverlay;
import com.evbeto.android.cameralibrary.ui.MeteringMarkerDrawable;
import com.evbeto.android.interop.cameracompat.Size;

import android.widget.Toast;

import app.drawable.MarkerDrawable;

import threading.UiThread;

/**
 * Component that controls touch/long-press metering interactions.
 * <p>
 * A long press on the {@link CameraView} switches to touch metering through
 * {@link CameraSettings2}, sets the metering area and moves the metering marker of the
 * marker overlay, drawn by a {@link MeteringMarkerDrawable}. When another metering mode
 * is selected, the marker is centered.
 */
final public class TouchMeteringController implements OnPropertyChangedListener {

    /**
     * cameraView and controller stay null until attach, so every method except
     * clearLongPressListener and getLastRegion needs attach first.
     */
    private CameraView cameraView;
    private CameraSettings2 controller;
    private Bounds lastRegion;

    /**
     * Needs a MarkerOverlay registered on the overlay view beforehand; otherwise it throws instead
     * of returning null.
     */
    private MarkerOverlay getMeteringOverlayView() {
        final MarkerOverlay overlay = (MarkerOverlay) cameraView.getOverlayView().findOverlay(MarkerOverlay.class);
        if (overlay == null) {
            throw new RuntimeException(
                    "setTouchMeteringRect() was called without setting up a MarkerOverlay before"
            );
        }
        return overlay;
    }

    private MeteringMarkerDrawable getMeteringMarker() {
        // Marker id 2 must match the id used in setupMeteringMarker when the marker is added.
        final MarkerDrawable meteringDrawable = getMeteringOverlayView()
                .getMarker(MarkerDrawable.ID_METERING);
        if (meteringDrawable == null) {
            throw new RuntimeException(
                    "setTouchMeteringRect() was called without adding a MarkerDrawable with id = ID_METERING to MarkerOverlay"
            );
        }
        if (meteringDrawable instanceof MeteringMarkerDrawable) {
            return (MeteringMarkerDrawable) meteringDrawable;
        }
        throw new RuntimeException(
                "setTouchMeteringRect() encountered a MarkerDrawable that was not an instance of MeteringMarkerDrawable"
        );
    }

    private void setupMeteringMarker() {
        final MarkerOverlay view = getMeteringOverlayView();
        // The marker is created only once, so later calls keep the existing drawable and only
        // recenter it.
        if (view.getMarker(MarkerDrawable.ID_METERING) == null) {
            final Resources res = this.cameraView.getContext().getResources();
            final MeteringMarkerDrawable md = new MeteringMarkerDrawable();
            md.setStrokeWidth(res.getDimensionPixelSize(R.dimen.metering_indicator_stroke_width));
            md.setColor(res.getColor(R.color.metering_indicator_color));
            md.setMarkerSize(res.getDimensionPixelSize(R.dimen.metering_indicator_size));
            md.setCornerRadius(res.getDimension(R.dimen.metering_indicator_roundness));
            md.setRadius(res.getDimension(R.dimen.metering_indicator_radius));

            view.addMarker(MarkerDrawable.ID_METERING, md);
        }

        // Center the marker on the UI thread
        postCenterMarker();
    }

    /**
     * Posts centering the metering marker to the UI thread.
     */
    private void postCenterMarker() {
        UiThread.post(() -> MeteringMarker_centerMeteringMarker_lambda(this));
    }

    private static void MeteringMarker_centerMeteringMarker_lambda(final TouchMeteringController obj) {
        obj.centerMeteringMarker();
    }

    private void centerMeteringMarker() {
        final MeteringMarkerDrawable md = getMeteringMarker();
        // Positions are normalized to 0..1, so 0.5 on both axes is the center of the view.
        md.setPositionX(0.5F);
        md.setPositionY(0.5F);
        md.reset();

        this.cameraView.getOverlayView().postInvalidate();
    }

    private void moveMeteringMarker(float x, float y) {
        final MeteringMarkerDrawable marker = getMeteringMarker();
        // The marker position can't be computed without a position
        // or without a marker size, so don't proceed then.
        boolean xyUndefined = x < 0 || y < 0;
        // Negative coordinates mark an undefined position. A zero view size means the marker has
        // not been laid out yet.
        boolean sizeUndefined = !xyUndefined
                && (marker.getSize().width == 0 || marker.getSize().height == 0);
        if (xyUndefined || sizeUndefined) {
            return;
        }

        // Only the upper clamp can take effect, since negative values have already returned.
        if (x > 1) x = 1;
        else if (x < 0) x = 0;
        if (y > 1) y = 1;
        else if (y < 0) y = 0;

        if (this.cameraView.isLandscape()) {
            marker.setPositionX(x);
            marker.setPositionY(y);
        } else {
            // Portrait: swap the axes and flip x
            marker.setPositionX(y);
            // Worked example: x=0.2, y=0.7 gives marker position (0.7, 0.8).
            marker.setPositionY(1 - x);
        }
        marker.show();
        // Invalidates directly rather than posting, so this must run on the UI thread;
        // setMeteringRegion posts it there.
        this.cameraView.getOverlayView().invalidate();
    }

    private void setMarkerFromPixels(int markerXPos, int markerYPos, int w, int h) {
        // Divides the region's position by that same region's size. A region at x=300 with width
        // 1000 gives 0.3.
        final float x = (float) markerXPos / w;
        final float y = (float) markerYPos / h;
        moveMeteringMarker(x, y);
    }

    private static void applyRegion(final TouchMeteringController obj, final Bounds region) {
        obj.setMarkerFromPixels(region.getLeft(), region.getTop(), region.getRight(), region.getBottom());
    }

    private static void handleLongPress(
            final TouchMeteringController obj,
            final CameraSettings2 controller,
            final com.evbeto.android.cameraengine.CameraView cameraView,
            int left, int top, int right, int bottom) {
        if (obj.controller.getCapabilities().isTouchMeteringSupported()) {
            // Mode 3 is the mode onPropertyChanged handles by reapplying the last region.
            controller.getSettings().setMeteringMode(3);
            obj.setMeteringRegion(new Bounds(left, top, right, bottom));
        } else {
            Toast.makeText(cameraView.getContext(), R.string.touch_metering_is_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the currently attached long-press listener (if any).
     * <p>
     * Removing the listener prevents long-press events from being forwarded to this
     * controller until it is attached again via {@link #attach(CameraView, CameraSettings2)}.
     */
    public final void clearLongPressListener() {
        // Safe to call before attach; it does nothing then.
        if (this.cameraView != null) {
            cameraView.setLongPressListener(null);
        }
    }

    /**
     * Returns the last requested metering region (if any).
     *
     * @return last {@link Bounds} set via setMeteringRegion, or null if none has been set.
     */
    public final Bounds getLastRegion() {
        return lastRegion;
    }

    /**
     * Observes metering mode changes from {@link CameraSettings2}
     * to update the metering marker.
     */
    @Override
    public void onPropertyChanged(final Object obj, final String property) {
        if ("MeteringMode".equals(property)) {
            // MeteringMode changed
            final int meteringMode = this.controller.getMeteringMode();
            // Modes 0 to 2 center the marker, mode 3 restores the last touched region, and any
            // other mode leaves the marker unchanged.
            switch (meteringMode) {
                case 0:
                case 1:
                case 2:
                    postCenterMarker();
                    break;
                case 3:
                    reapplyLastRegion();
                    break;
            }
        }
    }

    /**
     * Reapplies the last stored metering region, if any (no-op otherwise).
     * <p>
     * This convenience method may be used to restore a previously set region, for
     * example after the preview or overlay has been re-created.
     */
    public final void reapplyLastRegion() {
        final Bounds region = this.lastRegion;
        if (region != null) {
            setMeteringRegion(region);
        }
    }

    /**
     * Moves the metering marker to the region and sets the camera's
     * metering area to it.
     */
    public final void setMeteringRegion(final Bounds region) {
        // Move the marker on the UI thread
        UiThread.post(() -> applyRegion(this, region));

        // The marker update above is only posted, so it may run after the metering area below is
        // set.
        final Size previewSize = this.controller.getSettings().getPreviewSize();

        // The axes are swapped when the region and the preview differ in orientation
        // (one wider than high, the other higher than wide)
        final float touchRatio = region.getRight() / (float) region.getBottom();
        final float previewRatio = previewSize.getRatio();
        // A ratio of exactly 1 on either side never counts as swapped. Example: a 300x400 region
        // (0.75) on a 1440x1080 preview (1.33) is swapped.
        boolean sensorSwapped =
                (previewRatio > 1f && touchRatio < 1f) || (previewRatio < 1f && touchRatio > 1f);

        int x, y;
        if (sensorSwapped) {
            // Swap x and y, and flip the new y axis
            x = region.getTop();
            // Worked example: region x=100, y=200 on a preview 1080 high gives x=200, y=980.
            y = previewSize.height - region.getLeft();
        } else {
            x = region.getLeft();
            y = region.getTop();
        }

        // A tenth of the shorter preview side, in integer division: 1440x1080 gives a 108-pixel
        // square.
        final int defaultRegionSize = Math.min(previewSize.width, previewSize.height) / 10;
        controller.getSettings().setMeteringArea(x, y, defaultRegionSize, defaultRegionSize);
        // Stored only after the metering area is set, so a throw above leaves the previous region
        // in place.
        this.lastRegion = region;
    }

    /**
     * Attaches to the camera view for long presses, sets up the metering marker
     * and listens for metering mode changes.
     */
    public final void attach(
            final com.evbeto.android.cameraengine.CameraView cameraView,
            final CameraSettings2 controller) {
        this.controller = controller;
        // The lambda captures the arguments, not the fields, so a later attach with other objects
        // replaces the listener.
        cameraView.setLongPressListener((left, top, right, bottom) -> handleLongPress(this, controller, cameraView, left, top, right, bottom));
        // Must be assigned before setupMeteringMarker, which reads this.cameraView.
        this.cameraView = cameraView;
        setupMeteringMarker();
        // Registered last, so mode changes are only observed once the marker exists.
        controller.addOnPropertyChangedListener(this);
    }
}

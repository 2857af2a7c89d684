/*
 * Draws a live histogram of camera preview frames in a HistogramDisplay view, which sits inside
 * the camera view's preview widget frame. attachDisplay finds or inflates that view. The bound
 * preference methods then set its visibility, type, size and style, and updateWidgetRegistration
 * subscribes this object to the FrameDispatcher under the name "histogram", using the frame format
 * the type needs. The dispatcher calls isReady and onFrameReady, which pass grayscale or ARGB
 * pixels on to the display. The preference methods and frame callbacks all dereference display, so
 * attachDisplay has to run before any of them.
 */
package com.evbeto.android.cameralibrary.controllers;

import util.ViewLayoutUtil;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.frame.ByteFrame;
import app.camera.frame.Frame;
import app.camera.frame.FrameConsumer;
import app.camera.frame.FrameDispatcher;
import app.camera.frame.IntFrame;

import com.evbeto.android.cameraengine.CameraUtils;
import com.evbeto.android.cameraengine.CameraView;

import de.dalrinia.android.commonui.views.HistogramDisplay;

import component.Component;

import me.denley.preferencebinder.BindPref;

public class HistogramController implements FrameConsumer, Component {

    /**
     * Last type string received. reapplyStoredType replays it, which also re-checks the camera's
     * color-channel preference.
     */
    private String storedHistogramType;
    // 0 = RGB, 1 = luminance, 2 = RGB stacked
    private int histogramType;
    private boolean visible;
    // 0 = normal, 2 = mini
    private int histogramSize;
    // 0 = transparent, 1 = solid
    private int histogramStyle;
    private HistogramDisplay display;
    private FrameDispatcher widgetManager;
    private CameraView cameraView;
    private int layoutResId;
    private int displayViewId;

    public HistogramController(FrameDispatcher widgetManager, CameraView cameraView, int layoutResId, int displayViewId) {
        this.widgetManager = widgetManager;
        this.cameraView = cameraView;
        this.layoutResId = layoutResId;
        this.displayViewId = displayViewId;
        // Starts as luminance, the same type attachDisplay gives the view.
        this.histogramType = 1;
        this.histogramSize = 0;
        this.histogramStyle = 0;
        this.visible = false;
    }

    /**
     * Type 0 gets a square and the other types get a 3:1 strip. Mini halves each side, for example
     * 150x50 becomes 75x25. A size other than 0 or 2 leaves the view as it is.
     */
    private void updateDisplaySize() {
        switch (getHistogramSize()) {
            case 0:
                if (getDisplay().getHistogramType() == 0)
                    ViewLayoutUtil.setSize(getDisplay(), 150.0F, 150.0F);
                else
                    ViewLayoutUtil.setSize(getDisplay(), 150.0F, 50.0F);
                break;
            case 2:
                if (getDisplay().getHistogramType() == 0)
                    ViewLayoutUtil.setSize(getDisplay(), 75.0F, 75.0F);
                else
                    ViewLayoutUtil.setSize(getDisplay(), 75.0F, 25.0F);
                break;
        }
    }

    private void removeWidget() {
        // Uses the same name as register, so this removes whichever format is currently
        // subscribed.
        widgetManager.unregister("histogram");
    }

    /**
     * Luminance needs only the Y plane, while both RGB types take quarter-size RGB frames. A type
     * outside 0 to 2 subscribes to nothing. A hidden histogram is unsubscribed, so no frames reach
     * it.
     */
    private void updateWidgetRegistration() {
        if (visible) {
            switch (histogramType) {
                case 1:
                    widgetManager.register("histogram", FrameDispatcher.ImageFormat2.Y, this);
                    break;
                case 2:
                case 0:
                    widgetManager.register("histogram", FrameDispatcher.ImageFormat2.RGB_QUARTER, this);
                    break;
            }
        } else
            removeWidget();
    }

    private void applyStyle() {
        getDisplay().setHistogramStyle(histogramStyle);
    }

    @Override
    public void onFrameReady(Frame frame) {
        // Any frame that is not a ByteFrame is cast to IntFrame, and a frame of any other class
        // would throw ClassCastException.
        if (frame instanceof ByteFrame) {
            getDisplay().offerGrayscale(((ByteFrame) frame).getData(), frame.getWidth(),
                    frame.getHeight());
        } else {
            getDisplay().offerArgb(((IntFrame) frame).getPixels(), frame.getWidth(), frame.getHeight());
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the display's own draw state.
        return getDisplay().isDrawReady();
    }

    public void detachDisplay() {
        FrameLayout container = cameraView.getPreviewWidgetFrame();
        // The field is overwritten with the lookup result, so it becomes null if the view is not
        // in the container.
        display = container.findViewById(displayViewId);
        if (display != null) {
            container.removeView(display);
        }
        removeWidget();
    }

    public HistogramDisplay getDisplay() {
        return display;
    }

    public int getHistogramSize() {
        return histogramSize;
    }

    public void applyConfiguration(Configuration newConfig) {
        // Both orientations currently use bottom-left gravity. The size is recomputed afterwards.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            ViewLayoutUtil.setGravity(getDisplay(), Gravity.BOTTOM | Gravity.LEFT);
        else {
            ViewLayoutUtil.setGravity(getDisplay(), Gravity.BOTTOM | Gravity.LEFT);
        }
        scheduleSizeUpdate();
    }

    public void setHistogramSize(int histogramSize) {
        this.histogramSize = histogramSize;
    }

    public void attachDisplay() {
        FrameLayout container = cameraView.getPreviewWidgetFrame();
        display = container.findViewById(displayViewId);
        // A view is inflated only when the container does not already hold one, and configuration
        // is applied only to a newly inflated view.
        if (display == null) {
            LayoutInflater.from(cameraView.getContext()).inflate(layoutResId, container, true);
            display = container.findViewById(displayViewId);
            applyConfiguration(display.getResources().getConfiguration());
        }
        // Forces luminance on the view regardless of histogramType, until a type preference is
        // applied.
        this.display.setHistogramType(1);
        this.display.startDrawing();
    }

    public void refresh() {
        // Unsubscribes and re-subscribes for the current type. The stored type is then replayed,
        // which unsubscribes and subscribes once more after re-checking the color channels.
        removeWidget();
        updateWidgetRegistration();
        reapplyStoredType();
    }

    public void scheduleSizeUpdate() {
        // Posting defers the resize to the view's UI queue, so it reads the display's type after
        // any change made in this call.
        getDisplay().post(this::updateDisplaySize);
    }

    public void reapplyStoredType() {
        if (storedHistogramType != null)
            updatePreferenceHistogramType(storedHistogramType);
    }

    @BindPref("p_show_histogram")
    public void updatePreferenceShowHistogram(boolean value) {
        getDisplay().setVisibility(value ? View.VISIBLE : View.GONE);
        this.visible = value;
        updateWidgetRegistration();
    }

    @BindPref("p_histogram_type")
    public void updatePreferenceHistogramType(String value) {
        // Unsubscribes first, so frames in the old format stop arriving while the type changes. An
        // unknown value still replaces storedHistogramType but leaves histogramType unchanged.
        removeWidget();
        storedHistogramType = value;
        switch (value) {
            case "histogram_type_rgb":
                histogramType = 0;
                break;
            case "histogram_type_rgb_stacked":
                histogramType = 2;
                break;
            case "histogram_type_luminance":
                histogramType = 1;
                break;
        }
        String cameraId = null;
        // If there is no camera yet, the NullPointerException is caught and cameraId stays null,
        // which means "rgb" is assumed.
        try {
            cameraId = cameraView.getCamera().getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String colorChannelsPreferenceKey = cameraId != null
                ? CameraUtils.getStringPreference(
                cameraView.getContext(),
                cameraId,
                "p_color_channels", "rgb") : "rgb";
        // The camera's color-channel setting overrides the user's choice. For example, picking
        // "histogram_type_rgb" while that camera's setting is "luminance" gives type 1 and Y-plane
        // frames.
        if (colorChannelsPreferenceKey.equals("luminance")) {
            histogramType = 1;
        }
        getDisplay().setHistogramType(histogramType);
        scheduleSizeUpdate();
        updateWidgetRegistration();
    }

    @BindPref("p_histogram_size")
    public void updatePreferenceHistogramSize(String value) {
        // An unknown value keeps the previous size, but a resize is still scheduled.
        switch (value) {
            case "histogram_size_mini":
                setHistogramSize(2);
                break;
            case "histogram_size_normal":
                setHistogramSize(0);
                break;
        }
        scheduleSizeUpdate();
    }

    @BindPref("p_histogram_style")
    public void updatePreferenceHistogramStyle(String value) {
        // An unknown value keeps the previous style, which is applied again anyway.
        switch (value) {
            case "histogram_style_transparent":
                histogramStyle = 0;
                break;
            case "histogram_style_solid":
                histogramStyle = 1;
                break;
        }
        applyStyle();
    }
}

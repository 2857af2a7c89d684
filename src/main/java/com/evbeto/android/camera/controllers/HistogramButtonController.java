/*
 * Adds or removes a histogram toggle button in a controls container according to p_tool_histogram,
 * and reflects p_show_histogram in its icon and accessibility text. A tap writes the opposite of
 * histogramVisible to the store, and the button changes only when updatePreferenceKeyShowHistogram
 * is called with a value. Binding happens in the constructor, and destroy unbinds and removes the
 * button.
 */
package com.evbeto.android.camera.controllers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.SharedPreferenceStore;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import threading.UiThread;

import app.changelog.ViewExtensions;
import app.changelog.AnalyticsLogger;

import widget.HistogramButton;

public final class HistogramButtonController {

    private final ViewGroup container;
    private final SharedPreferenceStore preferences;
    /**
     * Lets the first refresh that reaches the button set its description without announcing it.
     */
    private boolean firstUpdate;

    // State
    private boolean histogramVisible;
    private boolean toolEnabled;

    // Views
    private HistogramButton histogramButton;

    public HistogramButtonController(ViewGroup container) {
        this.container = container;
        preferences = new SharedPreferenceStore(container.getContext());
        firstUpdate = true;

        // Bind annotations
        PreferenceBinder.bind(container.getContext(), this);
    }

    public void showButton() {
        UiThread.run(() -> {
            // The layout is attached to the container, and the button is then found by id there
            // and null-checked before its click listener is set.
            LayoutInflater.from(container.getContext()).inflate(R.layout.controls_tertiary_histogram, container, true);

            HistogramButton view = (HistogramButton) container.findViewById(R.id.cHistogram);
            histogramButton = view;
            if (view == null) {
                throw new RuntimeException("The layout 'controls_tertiary_histogram' does not contain a button with id 'cHistogram'");
            }
            view.setOnClickListener(v -> toggleHistogram());

            updateButton();
        });
    }

    /**
     * Get the accessibility content description based on histogram visibility.
     */
    private int getAccessibilityLabelRes() {
        if (histogramVisible) {
            return R.string.accessibility_histogram_visible;
        } else {
            return R.string.accessibility_histogram_hidden;
        }
    }

    /**
     * Inverts the last delivered visibility rather than reading the store; for example, false
     * writes true.
     */
    private void toggleHistogram() {
        preferences.putBoolean2("p_show_histogram", !histogramVisible);
        AnalyticsLogger.log("event:histogramButtonClicked active=" + histogramVisible);
    }

    private void updateButton() {
        // Skips silently when the tool is off or the button has not been found yet.
        if (toolEnabled) {
            HistogramButton histogramButton = this.histogramButton;
            if (histogramButton != null) {
                histogramButton.setIconEnabled(histogramVisible);
                ViewExtensions.setContentDescriptionRes(histogramButton, getAccessibilityLabelRes());
                // Announce change to screen readers, but skip on first update.
                if (firstUpdate) {
                    firstUpdate = false;
                } else {
                    ViewExtensions.announceText(histogramButton, getAccessibilityLabelRes());
                }
            }
        }
    }

    public void destroy() {
        // Unbind annotations
        PreferenceBinder.unbind(this);

        // The button is present in the container only while the tool is enabled.
        if (toolEnabled) {
            removeButton();
        }
    }

    public void removeButton() {
        container.removeView(histogramButton);
    }

    @BindPref("p_show_histogram")
    public void updatePreferenceKeyShowHistogram(boolean showHistogram) {
        this.histogramVisible = showHistogram;
        updateButton();
    }

    @BindPref("p_tool_histogram")
    public void updateToolHistogramPreference(boolean enabled) {
        // Shows or removes the button only when the value differs from the current state; the
        // field is then assigned on every call.
        if (enabled != toolEnabled) {
            if (enabled) {
                showButton();
            } else {
                removeButton();
            }
        }
        toolEnabled = enabled;
    }
}

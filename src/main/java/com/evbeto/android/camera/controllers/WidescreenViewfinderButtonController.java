/*
 * Shows and drives a widescreen viewfinder toggle button inside a given container. The constructor
 * binds the instance to preferences, which immediately calls the two @BindPref methods: the tool
 * preference inflates or removes the button, and the widescreen preference sets its highlight
 * state. A click writes the inverted widescreen preference and tells the change listener, but the
 * button's own look changes only when updateWidescreenViewfinderPreference runs. View work is
 * posted with UiThread.runOnMain.
 */
package com.evbeto.android.camera.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.SharedPreferenceStore;

import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

import kotlin.Unit;

import app.changelog.AnalyticsLogger;
import app.changelog.ViewExtensions;

import threading.UiThread;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

public final class WidescreenViewfinderButtonController {
    private final ViewGroup container;
    private CircularBackgroundHighlightImageButton button;
    private boolean toolWidescreenEnabled;
    private boolean widescreenEnabled;
    private Function1<? super Boolean, Unit> changeListener;
    private SharedPreferenceStore prefs;

    static {
        new Companion(null);
    }

    public WidescreenViewfinderButtonController(ViewGroup container) {
        this.container = container;
        // container and prefs are set before bind because bind calls the update methods straight
        // away, and showButton reads container.
        this.prefs = new SharedPreferenceStore(container.getContext());
        PreferenceBinder.bind(container.getContext(), this);
    }

    /**
     * Each call inflates and attaches another copy of the layout, so showButton should run only
     * when the tool flag turns on, as updateToolWidescreenViewfinder ensures. The refresh here
     * applies any widescreen value that arrived before the button existed.
     */
    private static final void inflateButton(WidescreenViewfinderButtonController controller) {
        LayoutInflater.from(controller.container.getContext())
                .inflate(R.layout.controls_tertiary_widescreen_viewfinder, controller.container, true);
        CircularBackgroundHighlightImageButton btn = controller.container.findViewById(R.id.cWidescreenViewfinder);
        controller.button = btn;
        if (btn != null) {
            btn.setOnClickListener(v -> {
                onButtonClick(controller, v);
            });
            controller.refreshButton();
        } else {
            throw new RuntimeException("The layout 'controls_tertiary_widescreen_viewfinder' didn't contain the button with id 'cWidescreenViewfinder'");
        }
    }

    private static final void onButtonClick(WidescreenViewfinderButtonController controller, View v) {
        controller.toggleWidescreen();
    }

    private final void toggleWidescreen() {
        // Derived from the field, not from the view: when widescreenEnabled is false, true is
        // written and the listener receives true.
        boolean newSetting = !widescreenEnabled;
        prefs.putBoolean2("p_widescreen_viewfinder", newSetting);
        Function1<? super Boolean, Unit> listener = changeListener;
        if (listener != null) listener.invoke(newSetting);
        AnalyticsLogger.log("event:wideScreenButtonClicked active=" + newSetting);
    }

    private final void refreshButton() {
        CircularBackgroundHighlightImageButton btn = button;
        if (btn != null) {
            btn.setHighlighted(widescreenEnabled);
            ViewExtensions.setContentDescriptionRes(
                    btn,
                    widescreenEnabled
                            ? R.string.accessibility_widescreen_viewfinder_disabled
                            : R.string.accessibility_widescreen_viewfinder_enabled
            );
        }
    }

    private static final void refreshButtonOnMain(WidescreenViewfinderButtonController controller) {
        controller.refreshButton();
    }

    public final void showButton() {
        UiThread.runOnMain(() -> inflateButton(WidescreenViewfinderButtonController.this));
    }

    /**
     * Unbinds first so that no further preference change can show or remove the button during
     * teardown.
     */
    public final void release() {
        PreferenceBinder.unbind(this);
        if (toolWidescreenEnabled) removeButton();
    }

    public final void removeButton() {
        CircularBackgroundHighlightImageButton btn = button;
        // The reference in button is kept after removal, so a later refreshButton still updates
        // the detached view.
        if (btn != null) container.removeView(btn);
    }

    public final void setChangeListener(Function1<? super Boolean, Unit> callback) {
        changeListener = callback;
    }

    @BindPref("p_tool_viewfinder_widescreen")
    public final void updateToolWidescreenViewfinder(boolean enabled) {
        // Acts only when the value differs from the stored flag, which starts false. An initial
        // value of false therefore does nothing, and true shows the button once.
        if (enabled != toolWidescreenEnabled) {
            if (enabled) showButton(); else removeButton();
        }
        toolWidescreenEnabled = enabled;
    }

    @BindPref("p_widescreen_viewfinder")
    public final void updateWidescreenViewfinderPreference(boolean enabled) {
        widescreenEnabled = enabled;
        // The refresh goes to the main thread. If the button is not inflated yet it does nothing,
        // and inflateButton later applies the stored value.
        UiThread.runOnMain(() -> refreshButtonOnMain(WidescreenViewfinderButtonController.this));
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

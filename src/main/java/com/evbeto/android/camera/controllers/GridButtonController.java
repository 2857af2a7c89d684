/*
 * Shows an optional grid-mode button in a camera controls container and keeps its icon and
 * accessibility text matching the stored grid mode. Preference values arrive through the two
 * @BindPref methods: p_tool_grid adds or removes the button, and p_grid sets gridMode and
 * refreshes the icon. A tap or long press only writes a new p_grid value to the store, so the view
 * changes when updatePreferenceGrid later receives that value. destroy unbinds and removes the
 * button.
 */
package com.evbeto.android.camera.controllers;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.SharedPreferenceStore;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import threading.UiThread;

import app.changelog.ViewExtensions;
import app.changelog.AnalyticsLogger;

public final class GridButtonController {

    private final ViewGroup container;
    private final SharedPreferenceStore preferences;
    /**
     * True until the first refresh that reaches the button, so the initial icon is set without a
     * screen reader announcement.
     */
    private boolean firstUpdate;

    // State
    private String gridMode;
    /**
     * Mirrors p_tool_grid; while it is true, updateButton expects gridButton to have been set by
     * showButton and throws otherwise.
     */
    private boolean toolGridEnabled;

    // Views
    private ImageView gridButton;

    public GridButtonController(ViewGroup container) {
        this.container = container;
        this.gridMode = "grid_none";
        this.firstUpdate = true;

        // Initialize store
        preferences = new SharedPreferenceStore(container.getContext());

        // Bind annotations
        PreferenceBinder.bind(container.getContext(), this);
    }

    private void showButton() {
        UiThread.run(() -> {
            // The layout is attached to the container, so cGrid is then looked up among the
            // container's children, and the result is null-checked before listeners are attached.
            LayoutInflater.from(container.getContext()).inflate(R.layout.controls_tertiary_grid, container, true);

            ImageView view = (ImageView) container.findViewById(R.id.cGrid);
            gridButton = view;
            if (view == null) {
                throw new RuntimeException("Layout 'controls_tertiary_grid' does not contain the grid button with id 'cGrid'");
            }
            view.setOnClickListener(v -> cycleGridMode());
            view.setOnLongClickListener(v -> resetGridMode());

            // Refreshes the new button at once so its icon and description match gridMode as soon
            // as it is added.
            updateButton();
        });
    }

    /**
     * Maps gridMode to its accessibility label; any unrecognised value falls back to the grid_none
     * label.
     */
    private int getGridLabelRes() {
        switch (gridMode) {
            case "grid_none":
                return R.string.grid_none;
            case "grid_crosshair":
                return R.string.grid_crosshair;
            case "grid_thirds":
                return R.string.grid_thirds;
            case "grid_quarter":
                return R.string.grid_quarter;
            case "grid_triangles_tl_br":
                return R.string.grid_triangles_tl_br;
            case "grid_triangles_bl_tr":
                return R.string.grid_triangles_bl_tr;
            case "grid_golden_spiral_tr":
                return R.string.grid_golden_spiral_tr;
            case "grid_golden_spiral_br":
                return R.string.grid_golden_spiral_br;
            case "grid_golden_spiral_tl":
                return R.string.grid_golden_spiral_tl;
            case "grid_golden_spiral_bl":
                return R.string.grid_golden_spiral_bl;
            default:
                return R.string.grid_none;
        }
    }

    /**
     * Maps gridMode to its icon; the four golden spiral modes use the numbered spiral drawables,
     * and unrecognised values fall back to the grid-off icon.
     */
    private int getGridIconRes() {
        switch (gridMode) {
            case "grid_none":
                return R.drawable.ic_grid_off;
            case "grid_crosshair":
                return R.drawable.ic_grid_crosshair;
            case "grid_thirds":
                return R.drawable.ic_grid_thirds;
            case "grid_quarter":
                return R.drawable.ic_grid_quarter;
            case "grid_triangles_tl_br":
                return R.drawable.ic_grid_triangles_tl_br;
            case "grid_triangles_bl_tr":
                return R.drawable.ic_grid_triangles_bl_tr;
            case "grid_golden_spiral_tr":
                return R.drawable.ic_grid_spiral_1;
            case "grid_golden_spiral_br":
                return R.drawable.ic_grid_spiral_2;
            case "grid_golden_spiral_tl":
                return R.drawable.ic_grid_spiral_3;
            case "grid_golden_spiral_bl":
                return R.drawable.ic_grid_spiral_4;
            default:
                return R.drawable.ic_grid_off;
        }
    }

    /**
     * Reads p_grid from the store rather than the gridMode field. The order is none, thirds,
     * quarter, crosshair, the two triangle modes, then the spirals tr, br, tl, bl and back to
     * none; for example grid_quarter becomes grid_crosshair, and an unrecognised value restarts at
     * grid_none.
     */
    private void cycleGridMode() {
        String newMode;
        String currentMode = preferences.getString("p_grid", "grid_none");

        if (currentMode == null) {
            newMode = "grid_none";
        } else {
            switch (currentMode) {
                case "grid_none":
                    newMode = "grid_thirds";
                    break;
                case "grid_thirds":
                    newMode = "grid_quarter";
                    break;
                case "grid_quarter":
                    newMode = "grid_crosshair";
                    break;
                case "grid_crosshair":
                    newMode = "grid_triangles_tl_br";
                    break;
                case "grid_triangles_tl_br":
                    newMode = "grid_triangles_bl_tr";
                    break;
                case "grid_triangles_bl_tr":
                    newMode = "grid_golden_spiral_tr";
                    break;
                case "grid_golden_spiral_tr":
                    newMode = "grid_golden_spiral_br";
                    break;
                case "grid_golden_spiral_br":
                    newMode = "grid_golden_spiral_tl";
                    break;
                case "grid_golden_spiral_tl":
                    newMode = "grid_golden_spiral_bl";
                    break;
                case "grid_golden_spiral_bl":
                    newMode = "grid_none";
                    break;
                default:
                    newMode = "grid_none";
            }
        }

        // Only the stored value changes here; gridMode and the icon change when
        // updatePreferenceGrid receives the new value.
        preferences.putString2("p_grid", newMode);
        AnalyticsLogger.log("event:gridButtonClicked mode=" + newMode);
    }

    /**
     * A long press jumps straight to grid_none from any mode.
     */
    private boolean resetGridMode() {
        preferences.putString2("p_grid", "grid_none");
        AnalyticsLogger.log("event:gridButtonReset");
        return true; // Consume event.
    }

    private void removeButton() {
        ImageView gridButton = this.gridButton;
        if (gridButton == null) {
            throw new RuntimeException("Tried to remove the non existing grid button");
        }
        container.removeView(gridButton);
    }

    /**
     * Does nothing while the tool is disabled, so a mode that arrives while the button is hidden
     * stays in gridMode and is applied by the refresh inside showButton.
     */
    private void updateButton() {
        if (toolGridEnabled) {
            ImageView btn = gridButton;
            if (btn == null) {
                throw new RuntimeException("GridButtonController: update() called, showButton was true, but gridButton is null");
            }
            btn.setImageResource(getGridIconRes());
            ViewExtensions.setContentDescriptionRes(btn, getGridLabelRes());

            // Announce change to screen readers, but skip on first update.
            if (firstUpdate) {
                firstUpdate = false;
            } else {
                ViewExtensions.announceText(btn, getGridLabelRes());
            }
        }
    }

    public void destroy() {
        // Unbind annotations
        PreferenceBinder.unbind(this);

        // The button is in the container only while the tool is enabled, so removal is skipped
        // otherwise.
        if (toolGridEnabled) {
            removeButton();
        }
    }

    @BindPref("p_grid")
    public void updatePreferenceGrid(String mode) {
        // The field is replaced before the refresh so that both lookups in updateButton use the
        // new mode.
        this.gridMode = mode;
        updateButton();
    }

    @BindPref("p_tool_grid")
    public void updateToolGridPreference(boolean isEnabled) {
        // Acts only on an actual change, so a repeated value neither inflates a second button nor
        // removes a missing one. The flag is set before showButton so that the refresh inside it
        // sees the tool as enabled.
        if (isEnabled != toolGridEnabled) {
            toolGridEnabled = isEnabled;
            if (toolGridEnabled) {
                showButton();
            } else {
                removeButton();
            }
        }
    }
}

/*
 * Translates the grid preference strings into the numeric type and line-width codes of the view's
 * GridOverlay, which it looks up by class on every call. The methods are driven by the preference
 * binder, which passes the stored string or its default.
 */
package com.evbeto.android.cameralibrary.controllers;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.ui.overlays.GridOverlay;

import component.Component;

import me.denley.preferencebinder.BindPref;

public class GridController implements Component {

    private CameraView view;

    public GridController(CameraView view) {
        this.view = view;
    }

    private CameraView getView() {
        return view;
    }

    private GridOverlay getGridOverlay() {
        return (GridOverlay) getView().getOverlayView().getOverlay(GridOverlay.class);
    }

    @BindPref("p_grid")
    public void updatePreferenceGrid(String pGrid) {
        int type;
        // Unknown strings share the grid_none branch and give type 0; a null argument makes the
        // string switch throw NullPointerException.
        switch (pGrid) {
            default:
            case "grid_none":
                type = 0;
                break;
            case "grid_thirds":
                type = 1;
                break;
            case "grid_quarter":
                type = 2;
                break;
            case "grid_crosshair":
                type = 3;
                break;
            case "grid_triangles_tl_br":
                type = 4;
                break;
            case "grid_triangles_bl_tr":
                type = 5;
                break;
            case "grid_golden_spiral_tr":
                type = 6;
                break;
            case "grid_golden_spiral_br":
                type = 7;
                break;
            case "grid_golden_spiral_tl":
                type = 8;
                break;
            case "grid_golden_spiral_bl":
                type = 9;
                break;
        }
        // Codes run 0 to 9 in case order, and the overlay receives only the number.
        getGridOverlay().setType(type);
    }

    @BindPref("p_grid_thickness")
    public void updatePreferenceGridThickness(String pGridThickness) {
        int width;
        // Thin, thick and thicker map to -1, -2 and -3; any unrecognised string counts as thin.
        switch (pGridThickness) {
            case "grid_thickness_thick":
                width = -2;
                break;
            default:
            case "grid_thickness_thin":
                width = -1;
                break;
            case "grid_thickness_thicker":
                width = -3;
                break;

        }
        getGridOverlay().setLineWidth(width);
    }
}

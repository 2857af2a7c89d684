/*
 * Translates the crop-guide preference string into a mode code and applies it to the view's
 * LetterboxOverlay, looked up by class on each call.
 */
package com.evbeto.android.cameralibrary.controllers;

import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameraengine.ui.overlays.LetterboxOverlay;

import component.Component;

import me.denley.preferencebinder.BindPref;

public class GuideController implements Component {

    private CameraView view;

    public GuideController(CameraView view) {
        this.view = view;
    }

    private CameraView getView() {
        return view;
    }

    private LetterboxOverlay getGuideOverlay() {
        return (LetterboxOverlay) getView().getOverlayView().getOverlay(LetterboxOverlay.class);
    }

    @BindPref("p_crop_guides")
    public void updatePreferenceCropGuides(String pGuide) {
        int type;
        // Unknown strings share the crop_guide_none branch and give mode 0; a null argument makes
        // the string switch throw NullPointerException.
        switch (pGuide) {
            default:
            case "crop_guide_none":
                type = 0;
                break;
            case "crop_guide_square":
                type = 1;
                break;
            case "crop_guide_3_to_2": 
                // Codes do not follow case order: the 3:2 guide is 8, while the widescreen and
                // cinema cases after it take 2 to 7.
                type = 8;
                break;
            case "crop_guide_widescreen":
                type = 2;
                break;
            case "crop_guide_widescreen_upper":
                type = 3;
                break;
            case "crop_guide_widescreen_lower":
                type = 4;
                break;
            case "crop_guide_cinema":
                type = 5;
                break;
            case "crop_guide_widescreen_multiformat_cinema":
                type = 6;
                break;
            case "crop_guide_widescreen_multiformat_16_to_9":
                type = 7;
                break;
        }
        // The overlay receives only the number, not the preference string.
        getGuideOverlay().setMode(type);
    }

}

/*
 * Left-aligned popup for exposure bracketing: the number of shots and the stop step between them,
 * shown on two text sliders and a StopsDisplay. bindViews registers each plus/minus button twice
 * with the same handler: as a plain click target and through a RepeatTouchListener. It then caches
 * the sliders and the display, sets the display's range and step, and draws the initial state.
 * Each click asks CameraSettings2 for the new value and chooses a slide direction from whether the
 * setter reported a change. It then redraws through updateDisplay, which also posts a
 * SettingsChangedEvent. There is no dismiss callback, and the popup stays open across clicks.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.RepeatTouchListener;
import com.evbeto.android.corecamera.ui.StopsDisplay;
import com.evbeto.android.corecamera.ui.TextSlider;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import events.SettingsChangedEvent;
import app.camera.menu2.AnimatedPopup;

import java.util.Locale;

public class ExposureCompensationMenu extends AnimatedPopup implements View.OnClickListener {

    /**
     * Assigned in bindViews and used by updateDisplay and onClick, so neither of those may run
     * before the layout is bound.
     */
    private TextSlider shotsSlider;
    private TextSlider stepSlider;
    private StopsDisplay stopsDisplay;
    private ExposureCompensationMenu clickListener = this;

    public ExposureCompensationMenu(Context context,
                                    CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    private void bindViews(View menu) {
        menu.findViewById(ViewIds.SHOTS_DECREASE_BUTTON)
                .setOnClickListener(clickListener);
        menu.findViewById(ViewIds.SHOTS_DECREASE_BUTTON)
                .setOnTouchListener(new RepeatTouchListener(clickListener));
        menu.findViewById(ViewIds.SHOTS_INCREASE_BUTTON)
                .setOnClickListener(clickListener);
        menu.findViewById(ViewIds.SHOTS_INCREASE_BUTTON)
                .setOnTouchListener(new RepeatTouchListener(clickListener));
        menu.findViewById(ViewIds.STEP_DECREASE_BUTTON)
                .setOnClickListener(clickListener);
        menu.findViewById(ViewIds.STEP_DECREASE_BUTTON)
                .setOnTouchListener(new RepeatTouchListener(clickListener));
        menu.findViewById(ViewIds.STEP_INCREASE_BUTTON)
                .setOnClickListener(clickListener);
        menu.findViewById(ViewIds.STEP_INCREASE_BUTTON)
                .setOnTouchListener(new RepeatTouchListener(clickListener));
        shotsSlider = (TextSlider) menu.findViewById(ViewIds.SHOTS_SLIDER);
        stepSlider = (TextSlider) menu.findViewById(ViewIds.STEP_SLIDER);
        stopsDisplay = (StopsDisplay) menu.findViewById(ViewIds.STOPS_DISPLAY);
	    // Range and step are set once per opening; clicks only change the values pushed in
	    // updateDisplay.
	    stopsDisplay.setMinStopIndex(cameraController.getExposureCompMin());
	    stopsDisplay.setMaxStopIndex(cameraController.getExposureCompMax());
	    stopsDisplay.setStep(cameraController.getExposureCompensationStep());
	    updateDisplay();
    }

    /**
     * Rebuilds every value from the settings rather than from local state, so a setter that
     * rejects a value simply redraws the old one.
     */
    private void updateDisplay() {
    	shotsSlider.setText(String.valueOf(cameraController
                .getBracketShots()) + "F");
    	// The step label is the stop index times the compensation step. It is formatted with one
    	// decimal in Locale.ENGLISH, so the separator is a dot; index 2 with step 0.5 shows 1.0.
    	// The shots label above is the count plus F, for example 3F.
    	stepSlider
                .setText(String.format(
                        Locale.ENGLISH,
                        "%.1f",
                        cameraController.getBracketStop()
                                * cameraController.getExposureCompensationStep()));
    	stopsDisplay.setExposureCompensationIndex(cameraController.getExposureCompensation());
    	stopsDisplay.setBracketingNumShots(cameraController.getBracketShots());
    	stopsDisplay.setBracketingStopIndex(cameraController.getBracketStop());
	    stopsDisplay.refresh();
	    // Posted on every redraw, including the first one from bindViews.
	    EventBus.getDefault().post(new SettingsChangedEvent());
    }

    @Override
    public void onClick(View v) {
        int currentShots = cameraController.getBracketShots();
        int currentStop = cameraController.getBracketStop();
        int id = v.getId();
        // Shot counts step between 0, 1, 3, 5, ...
        if (id == ViewIds.SHOTS_DECREASE_BUTTON) {
            // Trace: from 3 the request is 1, and from 1 it is 0. From 0 the request is -2, and
            // setBracketShots decides whether to accept it. A false return leaves the slider
            // direction NONE.
            boolean changed = cameraController
                    .setBracketShots(currentShots == 1 ? 0 : currentShots - 2);
            shotsSlider
                    .setNextDirection(changed ? TextSlider.SlideDirection.RIGHT : TextSlider.SlideDirection.NONE);
        } else if (id == ViewIds.SHOTS_INCREASE_BUTTON) {
            // From 0 the request is 1; otherwise the count grows by two, giving 1, 3, 5.
            boolean changed = cameraController
                    .setBracketShots(currentShots == 0 ? 1 : currentShots + 2);
            shotsSlider
                    .setNextDirection(changed ? TextSlider.SlideDirection.LEFT : TextSlider.SlideDirection.NONE);

        } else if (id == ViewIds.STEP_DECREASE_BUTTON) {
            // Stops move by one index. Decreases slide right and increases slide left, the same as
            // the shot buttons.
            boolean changed = cameraController.setBracketStop(currentStop - 1);
            stepSlider.setNextDirection(changed ? TextSlider.SlideDirection.RIGHT : TextSlider.SlideDirection.NONE);
        } else if (id == ViewIds.STEP_INCREASE_BUTTON) {
            boolean changed = cameraController.setBracketStop(currentStop + 1);
            stepSlider.setNextDirection(changed ? TextSlider.SlideDirection.LEFT : TextSlider.SlideDirection.NONE);
        }
        updateDisplay();
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_EXPOSURE_COMP,
                (menu) -> bindViews(menu), ResourceIds.idSecondary, Gravity.LEFT, 0, 0);

    }
}

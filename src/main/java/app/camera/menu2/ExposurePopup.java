/*
 * A bottom popup for exposure compensation: two buttons step the compensation index on the
 * CameraSettings2 controller, and a slider and a stops display show the result. setupContent
 * inflates the layout through show() and wires the buttons. Each click goes through onClick and
 * then updateDisplay, which also notifies the change listener.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;
import com.evbeto.android.corecamera.ui.RepeatTouchListener;
import com.evbeto.android.corecamera.ui.StopsDisplay;
import com.evbeto.android.corecamera.ui.TextSlider;

import java.util.Locale;

public class ExposurePopup extends AnimatedPopup implements View.OnClickListener {
    /**
     * Refers to this popup so that the anonymous initializer can pass it as the click and
     * repeat-touch handler.
     */
    private ExposurePopup clickHandler = this;
    private TextSlider slider;
    private StopsDisplay stopsDisplay;
    private DismissListener changeListener;

    public ExposurePopup(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    /**
     * Shows the compensation in EV as index times step with one decimal; index 3 with step 1/3
     * gives "1.0". It calls changeListener without a null check, so setChangeListener must be
     * called before setupContent.
     */
    private void updateDisplay() {
        float value = cameraController.getExposureCompensation() *
                cameraController.getExposureCompensationStep();
        slider.setText(String.format(Locale.ENGLISH, "%.1f", value));
        stopsDisplay.setExposureCompensationIndex(cameraController.getExposureCompensation());
        stopsDisplay.refresh();
        changeListener.onDismiss();
    }

    public ExposurePopup setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each click moves the index by one. The slider slides right for a decrease and left for
        // an increase only when the controller accepts the value; otherwise its direction is NONE.
        // The display refreshes either way.
        int ev = cameraController.getExposureCompensation();
        if (v.getId() == ViewIds.exposureDecrease) {
            ev--;
            boolean result = cameraController.setExposureCompensation(ev);
            slider.setNextDirection(result ? TextSlider.SlideDirection.RIGHT : TextSlider.SlideDirection.NONE);
        } else if (v.getId() == ViewIds.exposureIncrease) {
            ev++;
            boolean result = cameraController.setExposureCompensation(ev);
            slider.setNextDirection(result ? TextSlider.SlideDirection.LEFT : TextSlider.SlideDirection.NONE);
        }
        updateDisplay();
    }

    @Override
    public void setupContent() {
        show(LayoutIds.exposurePopup, new ViewInitializer() {
            @Override
            public void initView(View view) {
                HighlightImageButton decZoomButton = (HighlightImageButton)view.findViewById(ViewIds.exposureDecrease);
                decZoomButton.setOnClickListener(clickHandler);
                decZoomButton.setOnTouchListener(new RepeatTouchListener(clickHandler));

                HighlightImageButton incZoomButton = (HighlightImageButton)view.findViewById(ViewIds.exposureIncrease);
                incZoomButton.setOnClickListener(clickHandler);
                incZoomButton.setOnTouchListener(new RepeatTouchListener(clickHandler));

                slider = (TextSlider)view.findViewById(ViewIds.exposureValue);
                stopsDisplay = (StopsDisplay)view.findViewById(ViewIds.stopsDisplay);
                // The stops display receives the range, step and bracketing settings only here;
                // later clicks update only the current index.
                stopsDisplay.setMinStopIndex(cameraController.getExposureCompMin());
                stopsDisplay.setMaxStopIndex(cameraController.getExposureCompMax());
                stopsDisplay.setStep(cameraController.getExposureCompensationStep());
                stopsDisplay.setExposureCompensationIndex(cameraController.getExposureCompensation());
                stopsDisplay.setBracketingNumShots(cameraController.getBracketShots());
                stopsDisplay.setBracketingStopIndex(cameraController.getBracketStop());
                stopsDisplay.refresh();

                updateDisplay();
            }
        }, PopupGravity.bottomPopup, Gravity.BOTTOM, 0, 0);
    }
}

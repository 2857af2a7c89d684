/*
 * Left-aligned popup for manual exposure, with a shutter-speed ExposureDisplay and an
 * ApertureDisplay side by side. The constructor seeds exposureTime and aperture from the current
 * settings. Each later change, from either display or from the previous/next buttons, updates one
 * of these fields and then picks a mode based on which of the two is set. An exposure time alone
 * gives mode 5, an aperture alone gives mode 6, and both together give mode 7 with
 * setExposureAndAperture. Every path notifies the dismiss callback without a null check, so
 * setDismissCallback must come first.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.ApertureDisplay;
import com.evbeto.android.corecamera.ui.ExposureDisplay;
import com.evbeto.android.corecamera.ui.HighlightButton;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import exposure.Aperture2;
import exposure.ExposureTime2;
import app.camera.menu2.AnimatedPopup;
import app.support.DismissListener;
import app.ui.ListenerFactory;

public class ManualExposureMenu extends AnimatedPopup implements
        View.OnClickListener, ExposureDisplay.OnExposureChangedListener,
        ApertureDisplay.OnApertureChangedListener {

    private DismissListener dismissCallback;
    /**
     * Remembered between changes so that picking the second value combines it with the first.
     * Either may be null when the settings have none.
     */
    private ExposureTime2 exposureTime = null;
    private Aperture2 aperture = null;
    private CameraSettings2 cameraSettings;
    private ManualExposureMenu clickListener = this;

    public ManualExposureMenu(Context context,
                              CameraSettings2 cameraController) {
        super(context, cameraController);
        this.cameraSettings = cameraController;
        exposureTime = cameraController.getCurrentExposureTime();
        aperture = cameraSettings.getCurrentAperture();
    }

    private void bindViews(View menu) {
    	((HighlightButton) menu.findViewById(ViewIds.EXPOSURE_MODE_AUTO_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.SHUTTER_PREV_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.SHUTTER_NEXT_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.APERTURE_PREV_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.APERTURE_NEXT_BUTTON))
                .setOnClickListener(clickListener);
    	ExposureDisplay evDisplay = 
                (ExposureDisplay) menu.findViewById(ViewIds.EXPOSURE_DISPLAY);
    	// Each display gets its full value list before its current value; the current value is
    	// only set when the settings report one.
    	evDisplay.setExposureTimes(cameraSettings.getShutterSpeeds());
	    if (cameraSettings.getCurrentExposureTime() != null) {
	        evDisplay.setCurrentExposure(cameraSettings.getCurrentExposureTime());
	    }
	    ApertureDisplay aDisplay = (ApertureDisplay) menu
                .findViewById(ViewIds.APERTURE_DISPLAY);
	    // The lower limit is read at bind time, so each opening uses the settings' current value.
	    aDisplay.setLowerLimit(cameraSettings.getMaxApertureForZoom());
	    aDisplay.setApertures(cameraSettings.getApertures());
	    if (cameraSettings.getCurrentAperture() != null) {
	        aDisplay.setCurrentAperture(cameraSettings.getCurrentAperture());
	    }
	    // Listeners are attached last, after both displays hold their initial values.
	    evDisplay.setOnExposureChangedListener(clickListener);
	    evDisplay.setOnSlideListener(ListenerFactory.createTransitionListener());
	    aDisplay.setOnApertureChangedListener(clickListener);
	    aDisplay.setOnSlideListener(ListenerFactory.createTransitionListener());
    }

    public ManualExposureMenu setDismissCallback(DismissListener callback) {
        this.dismissCallback = callback;
        return this;
    }

    @Override
    public void onExposureChanged(ExposureTime2 exposure) {
        this.exposureTime = exposure;
        // Example: opened with no aperture in the settings, a shutter pick goes to mode 5. A later
        // aperture pick then finds exposureTime set and switches to mode 7 with both values.
        if (aperture == null) {
            cameraSettings
                    .setExposureMode(5);
            cameraSettings.setExposureTime3(exposureTime);
        } else {
            cameraSettings
                    .setExposureMode(7);
            cameraSettings.setExposureAndAperture(exposureTime, aperture);
        }
        dismissCallback.onDismiss();
    }

    @Override
    public void onApertureChanged(Aperture2 aperture) {
        this.aperture = aperture;
        // Mirror of onExposureChanged: an aperture alone means mode 6; otherwise both values go
        // through mode 7.
        if (exposureTime == null) {
            cameraSettings.setExposureMode(6);
            cameraSettings.setAperture(aperture);
        } else {
            cameraSettings.setExposureMode(7);
            cameraSettings.setExposureAndAperture(exposureTime, aperture);
        }
        dismissCallback.onDismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Previous/next read the neighbour from the shared shutter or aperture list and go through
        // the same change handlers, so button steps follow the same mode choice. Every branch then
        // notifies the callback and hides the popup.
        if (id == ViewIds.EXPOSURE_MODE_AUTO_BUTTON) {
            cameraSettings
                    .setExposureMode(0);
        } else if (id == ViewIds.SHUTTER_PREV_BUTTON) {
            onExposureChanged(cameraSettings.getShutterSpeeds().previousExposure());
        } else if (id == ViewIds.SHUTTER_NEXT_BUTTON) {
            onExposureChanged(cameraSettings.getShutterSpeeds().nextExposure());
        } else if (id == ViewIds.APERTURE_PREV_BUTTON) {
            onApertureChanged((Aperture2) cameraSettings.getApertures()
                    .previousAperture());
        } else if (id == ViewIds.APERTURE_NEXT_BUTTON) {
            onApertureChanged((Aperture2) cameraSettings.getApertures()
                    .nextAperture());
        }
        dismissCallback.onDismiss();
        hide();
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_MANUAL_EXPOSURE, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }
}

/*
 * Shows a left-aligned popup for picking a lens aperture and applies the choice to the shared
 * CameraSettings2. setupContent inflates the layout through show and hands the view to bindViews,
 * which connects the auto, previous and next buttons and an ApertureDisplay to this object. A pick
 * from the display, or a previous/next step through the aperture list, goes through
 * onApertureChanged. That method switches to exposure mode 6, stores the aperture and notifies the
 * dismiss callback. Call setDismissCallback before any of these events, because the callback is
 * used without a null check.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.ApertureDisplay;
import com.evbeto.android.corecamera.ui.HighlightButton;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import exposure.Aperture2;
import app.camera.menu2.AnimatedPopup;
import app.support.DismissListener;
import app.ui.ListenerFactory;

public class ApertureMenu extends AnimatedPopup implements View.OnClickListener,
        ApertureDisplay.OnApertureChangedListener {

    private DismissListener dismissCallback;
    private ApertureMenu clickListener = this;
    private CameraSettings2 cameraSettings;

    public ApertureMenu(Context context,
                        CameraSettings2 cameraController) {
        super(context, cameraController);
        this.cameraSettings = cameraController;
    }
    
    private void bindViews(View menu) {
    	((HighlightButton) menu.findViewById(ViewIds.EXPOSURE_MODE_AUTO_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.APERTURE_PREV_BUTTON))
                .setOnClickListener(clickListener);
    	((HighlightButton) menu.findViewById(ViewIds.APERTURE_NEXT_BUTTON))
                .setOnClickListener(clickListener);
    	ApertureDisplay vDisplay = (ApertureDisplay) menu.findViewById(ViewIds.APERTURE_DISPLAY);
    	// The lower limit is read from the settings each time the layout is bound, not cached, so
    	// each opening shows the current value.
    	vDisplay.setLowerLimit(cameraSettings.getMaxApertureForZoom());
    	vDisplay.setApertures(cameraSettings.getApertures());
	    // The current aperture may be null; the display is only positioned when the settings
	    // report one.
	    if (cameraSettings.getCurrentAperture() != null) {
	        vDisplay.setCurrentAperture(cameraSettings.getCurrentAperture());
	    }
	    vDisplay.setOnApertureChangedListener(clickListener);
	    vDisplay.setOnSlideListener(ListenerFactory.createTransitionListener());
    }

    public ApertureMenu setDismissCallback(DismissListener callback) {
        this.dismissCallback = callback;
        return this;
    }

    @Override
    public void onApertureChanged(Aperture2 aperture) {
        // Mode 6 is set before the aperture is stored. CameraMenu only offers this menu when scene
        // mode 6 is supported.
        cameraSettings.setExposureMode(6);
        cameraSettings.setAperture(aperture);
        dismissCallback.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Previous/next take the neighbour from the shared aperture list, and the cast narrows
        // that list's return value to Aperture2. Every branch, including an unmatched id, ends by
        // notifying the callback and hiding the popup.
        int id = v.getId();
        if (id == ViewIds.EXPOSURE_MODE_AUTO_BUTTON) {
            cameraSettings
                    .setExposureMode(0);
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
        // bindViews runs as the callback from show, so the views it looks up belong to the newly
        // inflated layout.
        show(LayoutIds.LAYOUT_APERTURE_MENU, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }

}

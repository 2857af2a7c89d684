/*
 * Left-aligned popup for picking a shutter speed from the camera's list of exposure times.
 * bindViews fills an ExposureDisplay, gives it a value popup tied to the Activity, and registers
 * this object for exposure changes and for slide start and end. Slide start and end fade the
 * exposure label out and back in. A chosen time switches to exposure mode 5, applies the time and
 * notifies the dismiss callback. exposureDisplay is only set in bindViews, so rotate relies on the
 * layout having been bound.
 */
package app.camera.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.ExposureDisplay;
import com.evbeto.android.corecamera.ui.HighlightButton;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import exposure.ExposureTime2;
import app.camera.menu2.AnimatedPopup;
import listeners.FadeListener;
import app.support.DismissListener;

public class ShutterSpeedMenu extends AnimatedPopup implements View.OnClickListener,
        ExposureDisplay.OnExposureChangedListener, FadeListener {
    private TextView exposureLabel;
    private ExposureDisplay exposureDisplay;
    private DismissListener dismissCallback;
    private ShutterSpeedMenu clickListener;

    public ShutterSpeedMenu(Context context, CameraSettings2 cameraSettings) {
        super(context, cameraSettings);
        clickListener = this;
    }

    private void bindViews(View menu) {
        exposureLabel = (TextView) menu.findViewById(ViewIds.EXPOSURE_LABEL);
        ((HighlightButton) menu.findViewById(ViewIds.EXPOSURE_MODE_AUTO_BUTTON))
                .setOnClickListener(clickListener);
        exposureDisplay = (ExposureDisplay) menu.findViewById(ViewIds.EXPOSURE_DISPLAY);
        exposureDisplay.setExposureTimes(cameraController.getShutterSpeeds());
        // The context must be an Activity, or this cast throws.
        exposureDisplay.createValuePopup((Activity) context);
        // The current time is optional; the display is only positioned when the settings report
        // one.
        if (cameraController.getCurrentExposureTime() != null) {
            ExposureTime2 exposureTime = cameraController.getCurrentExposureTime();
            exposureDisplay.setCurrentExposure(exposureTime);
        }
        exposureDisplay.setOnExposureChangedListener(clickListener);
        exposureDisplay.setOnSlideListener(this);
    }

    public ShutterSpeedMenu setDismissCallback(DismissListener dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    @Override
    public void onExposureChanged(ExposureTime2 exposure) {
        // Mode 5 is the scene mode CameraMenu checks before offering this menu instead of
        // DriveModeMenu.
        cameraController.setExposureMode(5);
        cameraController.setExposureTime3(exposure);
        dismissCallback.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Every branch, including an unmatched id, notifies the dismiss callback and hides the
        // popup.
        int id = v.getId();
        if (id == ViewIds.EXPOSURE_MODE_AUTO_BUTTON) {
            cameraController
                    .setExposureMode(0);
        } else if (id == ViewIds.SHUTTER_PREV_BUTTON) {
            onExposureChanged(cameraController.getShutterSpeeds().previousExposure());
        } else if (id == ViewIds.SHUTTER_NEXT_BUTTON) {
            onExposureChanged(cameraController.getShutterSpeeds().nextExposure());
        }
        dismissCallback.onDismiss();
        hide();
    }

    @Override
    public void onSlideEnded() {
        // Restores the label once sliding stops; onSlideStarted fades it to zero.
        ViewPropertyAnimator.animate(exposureLabel).alpha(1.0f);
    }

    @Override
    public void onSlideStarted() {
        ViewPropertyAnimator.animate(exposureLabel).alpha(0.0f);
    }

    @Override
    protected void rotate(float orientation) {
        // The base class rotation runs first, then the display receives the same orientation.
        super.rotate(orientation);
        exposureDisplay.setOrientation(orientation);
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_SHUTTER_SPEED, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }
}

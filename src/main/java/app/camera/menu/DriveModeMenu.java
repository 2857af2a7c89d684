/*
 * Left-aligned popup for choosing a drive mode: auto, three numbered mode buttons, and timer
 * presets plus a custom timer. bindViews connects all eight buttons to onClick and hides the
 * burst, high-speed and night buttons when scene modes 1, 2 and 4 are unsupported. onClick maps
 * each button to an exposure mode; the timer presets also set an exposure time in milliseconds.
 * Every click then notifies the dismiss callback and hides the popup, so setDismissCallback must
 * come first.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.math.BigDecimal;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.evbeto.android.corecamera.CameraSettings2;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import androidx.fragment.app.FragmentActivity;
import app.camera.menu2.AnimatedPopup;
import app.support.DismissListener;

public class DriveModeMenu extends AnimatedPopup implements View.OnClickListener {

    private DismissListener dismissCallback;
    private DriveModeMenu clickListener = this;

    public DriveModeMenu(Context context,
                         CameraSettings2 cameraController) {
    	super(context, cameraController);
    }

    private void bindViews(View menu) {
    	View autoButton = menu.findViewById(ViewIds.EXPOSURE_MODE_AUTO_BUTTON);
 	    View burstButton = menu.findViewById(ViewIds.EXPOSURE_MODE_1_BUTTON);
 	    View highSpeedButton = menu.findViewById(ViewIds.EXPOSURE_MODE_2_BUTTON);
 	    View nightModeButton = menu.findViewById(ViewIds.EXPOSURE_MODE_4_BUTTON);
 	    View driveMode1sButton = menu.findViewById(ViewIds.TIMER_1S_BUTTON);
 	    View driveMode2sButton = menu.findViewById(ViewIds.TIMER_2S_BUTTON);
 	    View driveMode5sButton = menu.findViewById(ViewIds.TIMER_5S_BUTTON);
 	    View driveModeCustomButton = menu.findViewById(ViewIds.TIMER_CUSTOM_BUTTON);
 	    autoButton.setOnClickListener(clickListener);
 	    burstButton.setOnClickListener(clickListener);
 	    highSpeedButton.setOnClickListener(clickListener);
 	    nightModeButton.setOnClickListener(clickListener);
 	    driveMode1sButton.setOnClickListener(clickListener);
 	    driveMode2sButton.setOnClickListener(clickListener);
 	    driveMode5sButton.setOnClickListener(clickListener);
 	    driveModeCustomButton.setOnClickListener(clickListener);
 	    // Only buttons 1, 2 and 4 depend on camera support; the auto and timer buttons always stay
 	    // visible.
 	    if (!cameraController.isSceneModeSupported(1)) {
 	        burstButton.setVisibility(View.GONE);
 	    }
 	    if (!cameraController
                .isSceneModeSupported(2)) {
 	        highSpeedButton.setVisibility(View.GONE);
 	    }
 	    if (!cameraController
                .isSceneModeSupported(4)) {
 	        nightModeButton.setVisibility(View.GONE);
 	    }
    }

    public DriveModeMenu setDismissCallback(DismissListener dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button decides the mode number: auto gives 0, and the numbered buttons give 1, 2 and
        // 4, matching the scene modes checked in bindViews.
        if (id == ViewIds.EXPOSURE_MODE_AUTO_BUTTON) {
            cameraController
                    .setExposureMode(0);
        } else if (id == ViewIds.EXPOSURE_MODE_2_BUTTON) {
            cameraController
                    .setExposureMode(2);
        } else if (id == ViewIds.EXPOSURE_MODE_4_BUTTON) {
            cameraController
                    .setExposureMode(4);
        } else if (id == ViewIds.EXPOSURE_MODE_1_BUTTON) {

            cameraController
                    .setExposureMode(1);
        } else if (id == ViewIds.TIMER_1S_BUTTON) {
            // All timer presets share mode 3 and differ only in the time, given in milliseconds:
            // 1000, 2000 or 5000.
            cameraController.setExposureMode(3);
            cameraController.setExposureTimeMs(1000);
        } else if (id == ViewIds.TIMER_2S_BUTTON) {
            cameraController.setExposureMode(3);
            cameraController.setExposureTimeMs(2000);
        } else if (id == ViewIds.TIMER_5S_BUTTON) {
            cameraController.setExposureMode(3);
            cameraController.setExposureTimeMs(5000);
        } else if (id == ViewIds.TIMER_CUSTOM_BUTTON) {
            // Cleared before the number picker opens and before hide() runs below. The picker
            // accepts 1 to 60 and is labelled seconds.
            setListener(null);

            // The context must be a FragmentActivity, or this cast throws.
            new NumberPickerBuilder().setFragmentManager(((FragmentActivity) context).getSupportFragmentManager())
                    .setStyleResId(ResourceIds.idPrimary).setLabelText("seconds").setMaxNumber(new BigDecimal(60))
                    .setMinNumber(new BigDecimal(1)).setPlusMinusVisibility(4).setReference(0).show();
        }
        // This runs for every id, including the custom timer, so the popup closes right after the
        // picker is shown.
        dismissCallback.onDismiss();
        hide();
    }

    @Override
    public void setupContent() {
    	show(LayoutIds.LAYOUT_DRIVE_MODE, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }

}

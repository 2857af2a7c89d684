/*
 * Left-aligned popup for choosing a timer delay from four buttons, stored in milliseconds as 0,
 * 2000, 5000 or 10000. bindViews connects the buttons and highlights the one matching the stored
 * delay. onClick stores the chosen delay, notifies the dismiss callback and hides the popup.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import app.camera.menu2.AnimatedPopup;
import app.support.DismissListener;

public class TimerDelayMenu extends AnimatedPopup implements View.OnClickListener {

    /**
     * Defaults to a no-op, so onClick can call it even when no callback was supplied, as when
     * ToolbarMenu opens this menu.
     */
    private DismissListener dismissCallback = () -> doNothing();
    private TimerDelayMenu clickListener = this;

    public TimerDelayMenu(Context context, CameraSettings2 cameraController) {
    	super(context, cameraController);
    }

    private void bindViews(View menu) {
    	HighlightImageButton vOffButton = (HighlightImageButton) menu
                .findViewById(ViewIds.DELAY_OFF_BUTTON);
        HighlightImageButton vDelay2sButton = (HighlightImageButton) menu
                .findViewById(ViewIds.DELAY_2S_BUTTON);
        HighlightImageButton vDelay5sButton = (HighlightImageButton) menu
                .findViewById(ViewIds.DELAY_5S_BUTTON);
        HighlightImageButton vDelay10sButton = (HighlightImageButton) menu
                .findViewById(ViewIds.DELAY_10S_BUTTON);
        vOffButton.setOnClickListener(clickListener);
        vDelay2sButton.setOnClickListener(clickListener);
        vDelay5sButton.setOnClickListener(clickListener);
        vDelay10sButton.setOnClickListener(clickListener);
        // A stored value other than the four listed matches no case and leaves every button
        // unhighlighted.
        int timerMode = cameraController.getTimerDelay();
        switch (timerMode) {
            case 0:
                vOffButton.setHighlighted(true);
                break;
            case 2000:
                vDelay2sButton.setHighlighted(true);
                break;
            case 5000:
                vDelay5sButton.setHighlighted(true);
                break;
            case 10000:
                vDelay10sButton.setHighlighted(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.DELAY_OFF_BUTTON) {
            // These are the same values bindViews matches, so reopening the menu highlights the
            // last choice.
            cameraController.setTimerDelay(0);
        } else if (id == ViewIds.DELAY_2S_BUTTON) {
            cameraController.setTimerDelay(2000);
        } else if (id == ViewIds.DELAY_5S_BUTTON) {
            cameraController.setTimerDelay(5000);
        } else if (id == ViewIds.DELAY_10S_BUTTON) {
            cameraController.setTimerDelay(10000);
        }
        dismissCallback.onDismiss();
        hide();
    }

    private static void doNothing() {
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_TIMER_DELAY, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }
}

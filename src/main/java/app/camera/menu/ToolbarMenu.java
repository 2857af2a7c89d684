/*
 * Builds a left-aligned popup whose buttons either toggle a camera setting in place or open a
 * follow-up screen. bindViews sets each button's initial look from CameraSettings2: exposure
 * compensation is disabled in exposure modes 1 and 2, and the timer icon reflects the stored
 * delay. Stabilization, burst and tap-to-shoot are highlighted when they are on. onClick hides
 * this popup first, then does one of three things: opens ExposureCompensationMenu or
 * TimerDelayMenu anchored on the tapped button, starts NorleliaActivity, or flips a boolean
 * setting and reports the new state.
 */
package app.camera.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.camera.CameraSize;

import com.evbeto.android.camera3.dialogs.NorleliaActivity;
import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.camera3.DrawableIds;
import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.StringIds;
import app.camera3.ViewIds;
import app.camera.menu2.AnimatedPopup;
import app.support.CameraUtils;
import app.ui.DontShowAgainDialog;
import app.ui.ListenerFactory;
import app.ui.ToastWrapper;

/**
 * Toolbar popup with exposure compensation, norlelia, timer, stabilization, burst and
 * tap-to-shoot.
 */
public class ToolbarMenu extends AnimatedPopup implements View.OnClickListener {

    private ToolbarMenu clickListener = this;

    public ToolbarMenu(Context context, CameraSettings2 cameraSettings) {
    	super(context, cameraSettings);
    }

    private void bindViews(View menu) {
    	ImageButton vExposureCompensationButton = (HighlightImageButton) menu
                .findViewById(ViewIds.EXPOSURE_COMPENSATION_BUTTON);
        ImageButton vNorleliaButton = (HighlightImageButton) menu
                .findViewById(ViewIds.NORLELIA_BUTTON);
        HighlightImageButton vTimerButton = (HighlightImageButton) menu
                .findViewById(ViewIds.TIMER_BUTTON);
        HighlightImageButton vStabilizationButton = (HighlightImageButton) menu
                .findViewById(ViewIds.STABILIZATION_BUTTON);
        HighlightImageButton vBurstButton = (HighlightImageButton) menu
                .findViewById(ViewIds.BURST_BUTTON);
        HighlightImageButton vTapToShootButton = (HighlightImageButton) menu
                .findViewById(ViewIds.TAP_TO_SHOOT_BUTTON);
        vExposureCompensationButton.setOnClickListener(clickListener);
        vNorleliaButton.setOnClickListener(clickListener);
        vTimerButton.setOnClickListener(clickListener);
        vStabilizationButton.setOnClickListener(clickListener);
        vBurstButton.setOnClickListener(clickListener);
        vTapToShootButton.setOnClickListener(clickListener);
        // Modes 1 and 2 are the ones DriveModeMenu sets from its first two numbered buttons. In
        // those modes the compensation button is disabled but still visible.
        if (cameraController.getExposureMode() == 1
                || cameraController.getExposureMode() == 2) {
            CameraUtils.setViewEnabled(vExposureCompensationButton, false);
        }
        // Starts from the default icon so that a delay outside the four known values still shows
        // an icon. The default counts as highlighted, because only the off icon is compared below.
        int timerIcon = DrawableIds.TIMER_ICON_DEFAULT;
        switch (cameraController.getTimerDelay()) {
            case 0:
                timerIcon = DrawableIds.TIMER_ICON_OFF;
                break;
            case 2000:
                timerIcon = DrawableIds.TIMER_ICON_2S;
                break;
            case 5000:
                timerIcon = DrawableIds.TIMER_ICON_5S;
                break;
            case 10000:
                timerIcon = DrawableIds.TIMER_ICON_10S;
                break;
        }
        vTimerButton.setImageResource(timerIcon);
        vTimerButton.setHighlighted(timerIcon != DrawableIds.TIMER_ICON_OFF);
        // Stabilization is removed entirely when unsupported; otherwise its highlight follows the
        // enabled flag.
        if (!cameraController.hasImageStabilization()) {
            vStabilizationButton.setVisibility(View.GONE);
        } else if (cameraController.isStabilizationEnabled()) {
            vStabilizationButton.setHighlighted(true);
        }
        if (cameraController.isBurstMode()) {
            vBurstButton.setHighlighted(true);
        }
        if (cameraController.isTapToShoot()) {
            vTapToShootButton.setHighlighted(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Hidden before any branch runs, so the popup is already closing while the follow-up menu
        // or screen opens.
        hide();
        int id = v.getId();
        if (id == ViewIds.EXPOSURE_COMPENSATION_BUTTON) {
            // Cleared before the follow-up popup opens. The new menu is anchored on the tapped
            // button and shown full size; it has no dismiss callback.
            setListener(null);
            new ExposureCompensationMenu(context, cameraController).setListener(
                    ListenerFactory.createSlideListener()).setAnchorView(v).setFullSize(true)
                    .setupContent();

        } else if (id == ViewIds.NORLELIA_BUTTON) {
            setListener(null);
            // The picture size is read at the moment of the click.
            CameraSize size = cameraController
                    .getPictureSize();
            // Passes the current picture size to the norlelia screen as two int extras.
            context.startActivity(new Intent(context, NorleliaActivity.class)
                    .putExtra("pictureWidth", size.width)
                    .putExtra("pictureHeight", size.height));

        } else if (id == ViewIds.TIMER_BUTTON) {
            setListener(null);
            new TimerDelayMenu(context, cameraController)
                    .setListener(ListenerFactory.createSlideListener()).setAnchorView(v)
                    .setFullSize(true).setupContent();
        } else if (id == ViewIds.STABILIZATION_BUTTON) {
            // Toggles by negating the current flag; unlike burst and tap-to-shoot, no toast
            // follows.
            cameraController.setImageStabilization(!cameraController
                    .isStabilizationEnabled());
        } else if (id == ViewIds.BURST_BUTTON) {
            cameraController.setBurstMode(!cameraController.isBurstMode());
            // The flag is read again after setting it, so the toast reports the state the settings
            // now hold.
            ToastWrapper.makeTextResource(context, cameraController.isBurstMode() ?
                    StringIds.STRING_BURST_ON : StringIds.STRING_BURST_OFF,
                    Toast.LENGTH_SHORT).show();
        } else if (id == ViewIds.TAP_TO_SHOOT_BUTTON) {
            cameraController.setTapToShoot(!cameraController.isTapToShoot());
            // The && short-circuits: when tap-to-shoot has just been turned off, no dialog is
            // built and shown stays false. When it has been turned on, the dialog's show() result
            // decides shown.
            boolean shown = cameraController.isTapToShoot() && new DontShowAgainDialog(context,
                    "tap_to_shoot").setMessageId(
                    StringIds.STRING_TAP_TO_SHOOT_MESSAGE).setChecked(true).setPositiveButton(
                    android.R.string.ok, null).show();
            // The toast is only shown when the explanation dialog was not displayed
            if (!shown) {
                ToastWrapper.makeTextResource(
                        context,
                        cameraController.isTapToShoot() ? StringIds.STRING_TAP_TO_SHOOT_ON
                                : StringIds.STRING_TAP_TO_SHOOT_OFF, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_TOOLBAR, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);
    }
}

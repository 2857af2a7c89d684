/*
 * Top-level camera popup offering auto mode and three routes into manual exposure, each of which
 * opens a further popup. bindViews connects four buttons and hides the aperture and
 * manual-exposure ones when scene modes 6 and 7 are unsupported. onClick either sets auto mode or
 * opens ShutterSpeedMenu/DriveModeMenu, ApertureMenu or ManualExposureMenu, then hides itself and
 * notifies its dismiss callback. Child popups report back to that same callback, either directly
 * or through the two private forwarding methods. Call setDismissCallback before the menu is
 * clicked.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import app.camera.menu2.AnimatedPopup;
import app.support.DismissListener;
import app.ui.ListenerFactory;

public class CameraMenu extends AnimatedPopup implements View.OnClickListener {

    private DismissListener dismissCallback;
    private CameraMenu clickListener = this;

    public CameraMenu(Context context, CameraSettings2 cameraController) {
    	super(context, cameraController);
    }

    /**
     * Child-popup dismissals are routed through this instance, so they read dismissCallback when
     * they fire. They reach whatever callback is set at that moment, even after this menu has
     * hidden.
     */
    private void onApertureMenuClosed() {
        dismissCallback.onDismiss();
    }

    private void onExposureMenuClosed() {
        dismissCallback.onDismiss();
    }

    private void bindViews(View menu) {
    	ImageButton vAutoButton = (HighlightImageButton) menu
                .findViewById(ViewIds.AUTO_MODE_BUTTON);
        ImageButton vManualMenuButton = (HighlightImageButton) menu
                .findViewById(ViewIds.EXPOSURE_MENU_BUTTON);
        ImageButton vManualApertureButton = (HighlightImageButton) menu
                .findViewById(ViewIds.APERTURE_MENU_BUTTON);
        ImageButton vManualExposureButton = (HighlightImageButton) menu
                .findViewById(ViewIds.MANUAL_EXPOSURE_BUTTON);
        vAutoButton.setOnClickListener(clickListener);
        vManualMenuButton.setOnClickListener(clickListener);
        vManualApertureButton.setOnClickListener(clickListener);
        vManualExposureButton.setOnClickListener(clickListener);
        // Mode 6 is the mode ApertureMenu switches to, and mode 7 is the one ManualExposureMenu
        // uses when both values are set. Their buttons are removed when the camera lacks the
        // matching mode.
        if (!cameraController
                .isSceneModeSupported(6)) {
            vManualApertureButton.setVisibility(View.GONE);
        }
        if (!cameraController
                .isSceneModeSupported(7)) {
            vManualExposureButton.setVisibility(View.GONE);
        }
    }

    /**
     * Convenience form with no anchor view; the chosen menu receives a null anchor.
     */
    public static void showExposureMenu(Context context, CameraSettings2 cameraController,
                                        DismissListener dismissCallback) {
        showExposureMenuAt(context, cameraController, dismissCallback, null);
    }

    public static void showExposureMenuAt(Context context,
                                          CameraSettings2 cameraController, DismissListener dismissCallback,
                                          View anchorView) {
        // Cameras that support scene mode 5, the mode ShutterSpeedMenu sets, get the shutter-speed
        // picker; all others fall back to DriveModeMenu. Both open full size with a slide listener
        // and share the caller's dismiss callback.
        if (cameraController
                .isSceneModeSupported(5)) {
            new ShutterSpeedMenu(context, cameraController)
                    .setDismissCallback(dismissCallback)
                    .setListener(ListenerFactory.createSlideListener())
                    .setAnchorView(anchorView).setFullSize(true)
                    .setupContent();

        } else {
            new DriveModeMenu(context, cameraController)
                    .setDismissCallback(dismissCallback)
                    .setListener(ListenerFactory.createSlideListener())
                    .setAnchorView(anchorView).setFullSize(true)
                    .setupContent();
        }
    }

    public CameraMenu setDismissCallback(DismissListener callback) {
        this.dismissCallback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.AUTO_MODE_BUTTON) {
            cameraController
                    .setExposureMode(0);
        } else if (id == ViewIds.EXPOSURE_MENU_BUTTON) {
            // Cleared before the next popup opens and before hide() runs at the end of this
            // method.
            setListener(null);
            // The callback is passed on unchanged, so a pick in the shutter or drive menu notifies
            // it directly rather than through this instance.
            showExposureMenu(context, cameraController, dismissCallback);
        } else if (id == ViewIds.APERTURE_MENU_BUTTON) {
            new ApertureMenu(context, cameraController)
                    .setDismissCallback(() -> onApertureMenuClosed())
                    .setListener(ListenerFactory.createFadeListener())
                    .setupContent();
        } else if (id == ViewIds.MANUAL_EXPOSURE_BUTTON) {
            new ManualExposureMenu(context, cameraController)
                    .setDismissCallback(() -> onExposureMenuClosed())
                    .setListener(ListenerFactory.createFadeListener())
                    .setupContent();
        }
        // Every branch reaches this, so the menu hides and the callback fires here even when a
        // child popup has just opened.
        hide();
        dismissCallback.onDismiss();
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_CAMERA_MENU, (menu) -> bindViews(menu), ResourceIds.idSecondary,
                Gravity.LEFT, 0, 0);

    }
}

/*
 * Shows a left-anchored popup of flash-mode buttons. setupButtons registers this instance on each
 * button, highlights the current integer flash mode and hides modes the camera does not support.
 * It also hides three more buttons when exposure mode 3 is active. onClick writes the chosen flash
 * mode, notifies the change listener, which must be set beforehand, and closes the popup.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

public class ShootingModeMenu extends AnimatedPopup implements View.OnClickListener {

    private ShootingModeMenu selfListener = this;
    private DismissListener changeListener;

    public ShootingModeMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    private void setupButtons(View view) {
        HighlightImageButton btnFlashOff = (HighlightImageButton) view.findViewById(ViewIds.btnFlashOff);
        HighlightImageButton btnFlashOn = (HighlightImageButton) view.findViewById(ViewIds.btnFlashOn);
        HighlightImageButton btnFlashAuto = (HighlightImageButton) view.findViewById(ViewIds.btnFlashAuto);
        HighlightImageButton btnFlashTorch = (HighlightImageButton) view.findViewById(ViewIds.btnFlashTorch);
        HighlightImageButton btnFlashRedEye = (HighlightImageButton) view.findViewById(ViewIds.btnFlashRedEye);
        HighlightImageButton btnFlashScreen = (HighlightImageButton) view.findViewById(ViewIds.btnFlashScreen);
        HighlightImageButton btnFlashBarcode = (HighlightImageButton) view.findViewById(ViewIds.btnFlashBarcode);

        btnFlashOff.setOnClickListener(selfListener);
        btnFlashOn.setOnClickListener(selfListener);
        btnFlashAuto.setOnClickListener(selfListener);
        btnFlashTorch.setOnClickListener(selfListener);
        btnFlashRedEye.setOnClickListener(selfListener);
        btnFlashScreen.setOnClickListener(selfListener);
        btnFlashBarcode.setOnClickListener(selfListener);

        // Flash numbers map to buttons as 0 off, 1 torch, 2 on, 3 auto, 4 red-eye, 5 screen and 6
        // barcode. Case 6 is the last case, so its missing break has no effect, and any other
        // value leaves every button unhighlighted.
        switch (cameraController.getFlashMode()) {
            case 0:
                btnFlashOff.setHighlighted(true);
                break;
            case 1:
                btnFlashTorch.setHighlighted(true);
                break;
            case 2:
                btnFlashOn.setHighlighted(true);
                break;
            case 3:
                btnFlashAuto.setHighlighted(true);
                break;
            case 4:
                btnFlashRedEye.setHighlighted(true);
                break;
            case 5:
                btnFlashScreen.setHighlighted(true);
                break;
            case 6:
                btnFlashBarcode.setHighlighted(true);
        }

        // Each button is hidden when isFlashModeSupported returns false for its number. These
        // checks run after highlighting, so the current mode may sit on a hidden button.
        if (!cameraController.isFlashModeSupported(0))
            btnFlashOff.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(2))
            btnFlashOn.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(3))
            btnFlashAuto.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(1))
            btnFlashTorch.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(4))
            btnFlashRedEye.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(5))
            btnFlashScreen.setVisibility(View.GONE);

        if (!cameraController.isFlashModeSupported(6))
            btnFlashBarcode.setVisibility(View.GONE);

        // With exposure mode 3, the off, on and screen buttons are hidden whatever their support,
        // leaving at most auto, torch, red-eye and barcode visible.
        if (cameraController.getExposureMode() == 3) {
            btnFlashOff.setVisibility(View.GONE);
            btnFlashOn.setVisibility(View.GONE);
            btnFlashScreen.setVisibility(View.GONE);
        }
    }

    public ShootingModeMenu setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The numbers written here mirror the switch in setupButtons; for example, the torch
        // button writes 1, which the switch highlights as btnFlashTorch.
        if (id == ViewIds.btnFlashOff)
            cameraController.setFlashMode(0);
        else if (id == ViewIds.btnFlashOn)
            cameraController.setFlashMode(2);
        else if (id == ViewIds.btnFlashAuto)
            cameraController.setFlashMode(3);
        else if (id == ViewIds.btnFlashTorch)
            cameraController.setFlashMode(1);
        else if (id == ViewIds.btnFlashRedEye)
            cameraController.setFlashMode(4);
        else if (id == ViewIds.btnFlashScreen)
            cameraController.setFlashMode(5);
        else if (id == ViewIds.btnFlashBarcode)
            cameraController.setFlashMode(6);

        // Runs for every click, including an id that matches no branch, before the popup hides.
        changeListener.onDismiss();

        hide();
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.shootingModeMenu, view -> setupButtons(view), PopupGravity.left, Gravity.LEFT, 0, 0);
    }

}

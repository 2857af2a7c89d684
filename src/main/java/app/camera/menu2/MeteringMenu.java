/*
 * Shows a bottom-anchored popup of metering buttons and a touch-exposure toggle. setupButtons
 * registers this instance on every button, highlights the current integer metering mode and hides
 * the touch-exposure and face buttons when the camera lacks them. A click either writes a mode,
 * toggles touch exposure or, for the face button, only shows a hint toast. Every click then
 * notifies the change listener, which must be set first, and closes the popup.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.ui.ToastWrapper;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.StringResources;
import app.support.ViewIds;

public class MeteringMenu extends AnimatedPopup implements View.OnClickListener {

    private MeteringMenu selfListener = this;
    private DismissListener changeListener;

    public MeteringMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    private void setupButtons(View view) {
        HighlightImageButton btnMeterMatrix = (HighlightImageButton)view.findViewById(ViewIds.btnMeterMatrix);
        HighlightImageButton btnMeterCenter = (HighlightImageButton)view.findViewById(ViewIds.btnMeterCenter);
        HighlightImageButton btnMeterSpot = (HighlightImageButton)view.findViewById(ViewIds.btnMeterSpot);
        HighlightImageButton btnMeterFace = (HighlightImageButton)view.findViewById(ViewIds.btnMeterFace);
        HighlightImageButton btnTouchAe = (HighlightImageButton)view.findViewById(ViewIds.btnTouchAe);

        btnMeterMatrix.setOnClickListener(selfListener);
        btnMeterCenter.setOnClickListener(selfListener);
        btnMeterSpot.setOnClickListener(selfListener);
        btnMeterFace.setOnClickListener(selfListener);
        btnTouchAe.setOnClickListener(selfListener);

        // Mode numbers map to buttons as 0 matrix, 1 center and 2 spot. The face button has no
        // case, so it is never highlighted.
        switch (cameraController.getMeteringMode()) {
            case 0:
                btnMeterMatrix.setHighlighted(true);
                break;

            case 1:
                btnMeterCenter.setHighlighted(true);
                break;

            case 2:
                btnMeterSpot.setHighlighted(true);
                break;

        }

        // An unsupported touch-exposure button is hidden; a supported one is highlighted only
        // while touch exposure is enabled.
        if (cameraController.isTouchAeSupported()) {
            if (cameraController.isTouchAeEnabled())
                btnTouchAe.setHighlighted(true);
        } else
            btnTouchAe.setVisibility(View.GONE);

        if (!cameraController.hasFaceDetection())
            btnMeterFace.setVisibility(View.GONE);
    }

    /**
     * Shows a short toast from a string resource; this is the face button's only action.
     */
    private void showHint() {
        ToastWrapper.makeTextResource(context, StringResources.faceMeteringHint, Toast.LENGTH_SHORT).show();
    }

    public MeteringMenu setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // These numbers mirror the switch in setupButtons.
        if (id == ViewIds.btnMeterMatrix)
            cameraController.setMeteringMode(0);
        else if (id == ViewIds.btnMeterCenter)
            cameraController.setMeteringMode(1);
        else if (id == ViewIds.btnMeterSpot)
            cameraController.setMeteringMode(2);
        else if (id == ViewIds.btnMeterFace)
            showHint();
        else if (id == ViewIds.btnTouchAe)
            cameraController.setTouchAe(!cameraController.isTouchAeEnabled());

        // Runs for every click, including the face button, which leaves the metering mode
        // unchanged.
        changeListener.onDismiss();

        hide();
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.meteringMenu, view -> setupButtons(view), PopupGravity.bottom, Gravity.BOTTOM, 0, 0);
    }

}

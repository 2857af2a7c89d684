/*
 * Shows a bottom-anchored popup of white-balance buttons and a touch-focus toggle. Unlike the
 * integer modes in the other menus, white balance is identified by the Camera.Parameters string
 * constants. setupButtons builds a local map from those strings to buttons to highlight the
 * current value and hide values missing from the camera's supported list. onClick writes the
 * matching constant or toggles touch focus, notifies the change listener and closes the popup.
 */
package app.camera.menu2;

import android.content.Context;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import java.util.HashMap;
import java.util.List;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

public class WhiteBalanceMenu extends AnimatedPopup implements View.OnClickListener {

    private WhiteBalanceMenu selfListener = this;
    private DismissListener changeListener;

    public WhiteBalanceMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    private void setupButtons(View view) {
        // The six white-balance buttons are cast to HighlightImageButton but stored as
        // ImageButton, so the layout must provide HighlightImageButton views for them.
        ImageButton btnWhiteBalanceAuto = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceAuto);
        ImageButton btnWhiteBalanceCloudy = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceCloudy);
        ImageButton btnWhiteBalanceFluorescent = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceFluorescent);
        ImageButton btnWhiteBalanceIncandescent = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceIncandescent);
        ImageButton btnWhiteBalanceDaylight = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceDaylight);
        ImageButton btnWhiteBalanceWarmFluorescent = (HighlightImageButton)view.findViewById(ViewIds.btnWhiteBalanceWarmFluorescent);
        HighlightImageButton btnTouchAf = (HighlightImageButton)view.findViewById(ViewIds.btnTouchAf);

        btnWhiteBalanceAuto.setOnClickListener(selfListener);
        btnWhiteBalanceCloudy.setOnClickListener(selfListener);
        btnWhiteBalanceFluorescent.setOnClickListener(selfListener);
        btnWhiteBalanceIncandescent.setOnClickListener(selfListener);
        btnWhiteBalanceDaylight.setOnClickListener(selfListener);
        btnWhiteBalanceWarmFluorescent.setOnClickListener(selfListener);
        btnTouchAf.setOnClickListener(selfListener);

        // The map covers only the six white-balance buttons; the touch-focus button is handled
        // separately below.
        HashMap<String, ImageButton> whiteBalanceButtons = new HashMap<>();
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_AUTO, btnWhiteBalanceAuto);
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, btnWhiteBalanceCloudy);
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, btnWhiteBalanceDaylight);
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_FLUORESCENT, btnWhiteBalanceFluorescent);
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_INCANDESCENT, btnWhiteBalanceIncandescent);
        whiteBalanceButtons.put(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT, btnWhiteBalanceWarmFluorescent);

        // A button is highlighted only when the current value is one of the six keys; any other
        // string leaves none highlighted. The cast is needed because the map holds plain
        // ImageButton values.
        if (whiteBalanceButtons.containsKey(cameraController.getWhiteBalance()))
            ((HighlightImageButton) whiteBalanceButtons.get(cameraController.getWhiteBalance())).setHighlighted(true);

        // Not all parameters with these names might be supported. Filter out the ones that aren't...

        List<String> supported = CameraSettings2.getCameraHandle().getCameraParameters().getSupportedWhiteBalance();

        // Removing the supported values leaves only unsupported ones in the map, and those are
        // hidden; for example, a supported list of auto and daylight hides cloudy, fluorescent,
        // incandescent and warm fluorescent. A null list hides nothing. The map is local, so these
        // removals do not affect onClick.
        if (supported != null) {
            for (String s : supported)
                whiteBalanceButtons.remove(s);

            for (ImageButton b : whiteBalanceButtons.values())
                b.setVisibility(View.GONE);
        }

        // An unsupported touch-focus button is hidden; a supported one is highlighted only while
        // touch focus is enabled.
        if (cameraController.isTouchAfSupported()) {
            if (cameraController.isTouchAfEnabled())
                btnTouchAf.setHighlighted(true);
        } else
            btnTouchAf.setVisibility(View.GONE);
    }

    public WhiteBalanceMenu setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The same Camera.Parameters constants used as map keys are written here, so the next
        // setupButtons highlights the button that was pressed.
        if (id == ViewIds.btnWhiteBalanceAuto)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        else if (id == ViewIds.btnWhiteBalanceCloudy)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
        else if (id == ViewIds.btnWhiteBalanceFluorescent)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
        else if (id == ViewIds.btnWhiteBalanceIncandescent)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
        else if (id == ViewIds.btnWhiteBalanceDaylight)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        else if (id == ViewIds.btnWhiteBalanceWarmFluorescent)
            cameraController.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT);
        else if (id == ViewIds.btnTouchAf)
            cameraController.setTouchAf(!cameraController.isTouchAfEnabled());

        // Runs after every click, telling the listener before the popup hides.
        changeListener.onDismiss();
        hide();
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.whiteBalanceMenu, view -> setupButtons(view), PopupGravity.bottom, Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Shows a bottom-anchored popup of focus-mode buttons tied to the shared camera settings object.
 * setupContent inflates the layout through show and passes the view to setupButtons. setupButtons
 * makes this instance the click listener of every button, highlights the button for the current
 * integer focus mode and hides buttons for modes the camera reports as unsupported. onClick writes
 * the chosen mode or toggles the focus lock, notifies the change listener and closes the popup, so
 * setChangeListener must be called before the first click.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.ui.DontShowAgainDialog;

import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.ui.HighlightImageButton;

import app.support.DismissListener;
import app.support.LayoutIds;
import app.support.StringResources;
import app.support.PopupGravity;
import app.support.ViewIds;

public class FocusModeMenu extends AnimatedPopup implements View.OnClickListener {

    /**
     * Holds the same object as this and is registered as the click listener on every button.
     */
    private FocusModeMenu selfListener = this;
    private DismissListener changeListener;

    public FocusModeMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    private void setupButtons(View view) {
        HighlightImageButton btnFocusAuto = (HighlightImageButton) view.findViewById(ViewIds.btnFocusAuto);
        HighlightImageButton btnFocusInfinity = (HighlightImageButton) view.findViewById(ViewIds.btnFocusInfinity);
        HighlightImageButton btnFocusMacro = (HighlightImageButton) view.findViewById(ViewIds.btnFocusMacro);
        HighlightImageButton btnFocusCaf = (HighlightImageButton) view.findViewById(ViewIds.btnFocusCaf);
        HighlightImageButton btnFocusEdof = (HighlightImageButton) view.findViewById(ViewIds.btnFocusEdof);
        HighlightImageButton btnFocusFixed = (HighlightImageButton) view.findViewById(ViewIds.btnFocusFixed);
        HighlightImageButton btnFocusContinuousPicture = (HighlightImageButton) view.findViewById(ViewIds.btnFocusContinuousPicture);
        HighlightImageButton btnFocusLock = (HighlightImageButton) view.findViewById(ViewIds.btnFocusLock);

        btnFocusAuto.setOnClickListener(selfListener);
        btnFocusInfinity.setOnClickListener(selfListener);
        btnFocusMacro.setOnClickListener(selfListener);
        btnFocusCaf.setOnClickListener(selfListener);
        btnFocusEdof.setOnClickListener(selfListener);
        btnFocusFixed.setOnClickListener(selfListener);
        btnFocusContinuousPicture.setOnClickListener(selfListener);
        btnFocusLock.setOnClickListener(selfListener);

        // The switch maps the integer focus mode to a button: 0 auto, 1 macro, 2 caf, 3 fixed, 4
        // continuous picture, 5 edof, 6 infinity. Any other value leaves every mode button
        // unhighlighted, and the lock button has no case here.
        switch (cameraController.getFocusMode()) {
            case 0:
                btnFocusAuto.setHighlighted(true);
                break;
            case 1:
                btnFocusMacro.setHighlighted(true);
                break;
            case 2:
                btnFocusCaf.setHighlighted(true);
                break;
            case 3:
                btnFocusFixed.setHighlighted(true);
                break;
            case 4:
                btnFocusContinuousPicture.setHighlighted(true);
                break;
            case 5:
                btnFocusEdof.setHighlighted(true);
                break;
            case 6:
                btnFocusInfinity.setHighlighted(true);
                break;
        }

        // Support is checked after highlighting, so a current mode the camera does not support can
        // end up highlighted on a hidden button. The auto and lock buttons are never hidden by
        // these checks.
        if (!cameraController.isFocusModeSupported(6))
            btnFocusInfinity.setVisibility(View.GONE);

        if (!cameraController.isFocusModeSupported(1))
            btnFocusMacro.setVisibility(View.GONE);

        if (!cameraController.isFocusModeSupported(4))
            btnFocusContinuousPicture.setVisibility(View.GONE);

        if (!cameraController.isFocusModeSupported(3))
            btnFocusFixed.setVisibility(View.GONE);

        if (!cameraController.isFocusModeSupported(2))
            btnFocusCaf.setVisibility(View.GONE);

        if (!cameraController.isFocusModeSupported(5))
            btnFocusEdof.setVisibility(View.GONE);

        // The lock state is separate from the mode, so the lock button can be highlighted
        // alongside a mode button.
        if (cameraController.isFocusLocked())
            btnFocusLock.setHighlighted(true);
    }

    /**
     * Shows an information dialog keyed by a fixed preference string, with its checkbox
     * pre-checked; onClick calls it only after the infinity mode is chosen.
     */
    private void showFocusInfo() {
        new DontShowAgainDialog(context, "dnsa-manual-focus-information")
            .setMessageId(StringResources.manualFocusInfo)
            .setChecked(true)
            .setPositiveButton(StringResources.ok, null)
            .show();
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FocusModeMenu setChangeListener(DismissListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // These numbers mirror the switch in setupButtons; for example, pressing infinity writes
        // 6, and the next setupButtons then highlights btnFocusInfinity.
        if (id == ViewIds.btnFocusAuto)
            cameraController.setFocusMode(0);
        else if (id == ViewIds.btnFocusInfinity) {
            cameraController.setFocusMode(6);
            showFocusInfo();
        } else if (id == ViewIds.btnFocusMacro)
            cameraController.setFocusMode(1);
        else if (id == ViewIds.btnFocusCaf) {
            // Choosing the CAF button also sets exposure mode 0 in the same click.
            cameraController.setFocusMode(2);
            cameraController.setExposureMode(0);
        } else if (id == ViewIds.btnFocusEdof)
            cameraController.setFocusMode(5);
        else if (id == ViewIds.btnFocusFixed)
            cameraController.setFocusMode(3);
        else if (id == ViewIds.btnFocusContinuousPicture)
            cameraController.setFocusMode(4);
        else if (id == ViewIds.btnFocusLock)
            cameraController.setFocusLocked(!cameraController.isFocusLocked());

        // Runs after every click, including an id that matches no branch, and tells the listener
        // before the popup hides.
        changeListener.onDismiss();
        hide();
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.focusModeMenu, view -> setupButtons(view), PopupGravity.bottom, Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Shows a centered popup with sliders for sharpness, saturation and contrast and Done and Reset
 * buttons. Each SeekBar runs on an offset scale from 0 to max minus min because progress starts at
 * 0. initView subtracts the minimum to set a slider's progress, and onProgressChanged adds the
 * minimum back before writing the setting and updating the matching label. Reset restores the
 * three settings through the camera object and closes the popup; Done only closes it.
 */
package app.camera.menu2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbeto.android.corecamera.CameraSettings2;

import app.support.LayoutIds;
import app.support.PopupGravity;
import app.support.ViewIds;

public class ManualSettingsMenu extends AnimatedPopup implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ManualSettingsMenu selfListener = this;

    /**
     * Assigned in initView: sliderLabel shows saturation, zoomLabel shows contrast and
     * exposureLabel shows sharpness, and onProgressChanged must keep each slider paired with the
     * same label.
     */
    private TextView sliderLabel;
    private TextView zoomLabel;
    private TextView exposureLabel;

    public ManualSettingsMenu(Context context, CameraSettings2 cameraController) {
        super(context, cameraController);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.btnDone)
            hide();
        else if (id == ViewIds.btnReset) {
            // The sliders and labels are not updated after the reset because the popup hides
            // straight away.
            cameraController.resetContrast();
            cameraController.resetSaturation();
            cameraController.resetSharpness();
            hide();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Only user drags are applied; the setProgress calls in initView fire this callback with
        // fromUser false, so the initial setup writes nothing back.
        if (!fromUser)
            return;

        int id = seekBar.getId();

        if (id == ViewIds.seekSaturation) {
            // For example, a minimum saturation of -5 and progress 7 give 2, which is sent to
            // setSaturation and shown as "2".
            value += cameraController.getMinSaturation();
            cameraController.setSaturation(value);
            sliderLabel.setText(String.valueOf(value));
        } else if (id == ViewIds.seekSharpness) {
            value += cameraController.getMinSharpness();
            cameraController.setSharpness(value);
            exposureLabel.setText(String.valueOf(value));
        } else if (id == ViewIds.seekContrast) {
            value += cameraController.getMinContrast();
            cameraController.setContrast(value);
            zoomLabel.setText(String.valueOf(value));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void setupContent() {
        this.show(LayoutIds.manualSettingsMenu, new ViewInitializer() {
            @Override
            public void initView(View view) {
                Button btnDone = (Button) view.findViewById(ViewIds.btnDone);
                btnDone.setOnClickListener(selfListener);

                Button btnReset = (Button) view.findViewById(ViewIds.btnReset);
                btnReset.setOnClickListener(selfListener);

                SeekBar ssbSharpness = (SeekBar) view.findViewById(ViewIds.seekSharpness);
                // For example, a sharpness range of -2 to 3 gives a slider maximum of 5, and a
                // current value of 1 gives progress 3.
                ssbSharpness.setMax(cameraController.getMaxSharpness() - cameraController.getMinSharpness());
                ssbSharpness.setProgress(cameraController.getSharpness() - cameraController.getMinSharpness());
                // The listener is attached after setProgress, so the initial progress is not
                // reported as a change.
                ssbSharpness.setOnSeekBarChangeListener(selfListener);

                SeekBar ssbSaturation = (SeekBar) view.findViewById(ViewIds.seekSaturation);
                ssbSaturation.setMax(cameraController.getMaxSaturation() - cameraController.getMinSaturation());
                ssbSaturation.setProgress(cameraController.getSaturation() - cameraController.getMinSaturation());
                ssbSaturation.setOnSeekBarChangeListener(selfListener);

                SeekBar ssbContrast = (SeekBar) view.findViewById(ViewIds.seekContrast);
                ssbContrast.setMax(cameraController.getMaxContrast() - cameraController.getMinContrast());
                ssbContrast.setProgress(cameraController.getContrast() - cameraController.getMinContrast());
                ssbContrast.setOnSeekBarChangeListener(selfListener);

                zoomLabel = (TextView) view.findViewById(ViewIds.labelContrast);
                sliderLabel = (TextView) view.findViewById(ViewIds.labelSaturation);
                exposureLabel = (TextView) view.findViewById(ViewIds.labelSharpness);

                // The labels show the real setting value rather than the slider progress, matching
                // what onProgressChanged displays.
                exposureLabel.setText(String.valueOf(cameraController.getSharpness()));
                sliderLabel.setText(String.valueOf(cameraController.getSaturation()));
                zoomLabel.setText(String.valueOf(cameraController.getContrast()));
            }
        }, PopupGravity.center, Gravity.CENTER, 0, 0);
    }

}

/*
 * Bottom-anchored panel shown during a timed shot series, with stop and pause buttons and text for
 * progress and time left. bindViews caches the two TextViews, so updateDisplay may only run after
 * setupContent has bound the layout. updateDisplay reads all its values from the BurstController
 * singleton. Button presses are reported as numeric states to the CaptureListener given by
 * setCallback, which must be set before a click.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbeto.android.corecamera.CameraSettings2;

import app.camera3.BurstController;
import app.camera3.LayoutIds;
import app.camera3.ResourceIds;
import app.camera3.ViewIds;
import app.camera.menu2.AnimatedPopup;
import app.support.CaptureListener;

public class NorleliaPanel extends AnimatedPopup implements View.OnClickListener {

    private CaptureListener callback;
    private TextView shotCountView;
    private TextView intervalView;

    public NorleliaPanel(Context context, CameraSettings2 cameraSettings) {
        super(context, cameraSettings);
    }

    private void bindViews(View menu) {
        Button vStopButton = (Button) menu.findViewById(ViewIds.PRIMARY_BUTTON);
        Button vPauseButton = (Button) menu.findViewById(ViewIds.SECONDARY_BUTTON);
        vStopButton.setOnClickListener(this);
        vPauseButton.setOnClickListener(this);
        shotCountView = (TextView) menu.findViewById(ViewIds.SHOT_COUNT_TEXT);
        intervalView = (TextView) menu.findViewById(ViewIds.INTERVAL_TEXT);
    }

    public void close() {
        hide();
    }

    public NorleliaPanel setCallback(CaptureListener callback) {
        this.callback = callback;
        return this;
    }

    public void updateDisplay() {
        BurstController burst = BurstController.getInstance();
        // The shot index is zero-based, so index 2 of 10 shows 3/10.
        shotCountView.setText(String.format("%d/%d", burst.getShotIndex() + 1, burst.getShotCount()));
        // Time left until the last shot, shown as h:mm:ss
        int remaining = (burst.getShotCount() - 1 - burst.getShotIndex()) * burst.getIntervalSeconds();
        // Example: 10 shots, index 2 and a 30 s interval give (10-1-2)*30 = 210 s, shown as
        // 0:03:30.
        intervalView.setText(String.format("%d:%02d:%02d", remaining / 3600, (remaining % 3600) / 60, remaining % 60));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.PRIMARY_BUTTON) {
            // The primary button reports state 0 and hides the panel; the secondary button reports
            // 1 and leaves the panel open.
            callback.onStateChanged(0);
            hide();
        } else if (id == ViewIds.SECONDARY_BUTTON) {
            callback.onStateChanged(1);
        }
    }

    @Override
    public void setupContent() {
        show(LayoutIds.LAYOUT_NORLELIA, (menu) -> bindViews(menu), ResourceIds.idTertiary,
                Gravity.BOTTOM, 0, 0);
    }

}

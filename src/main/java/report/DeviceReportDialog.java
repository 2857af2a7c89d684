package report;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evbeto.android.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import threading.UiThread;

/**
 * Asks whether this device's camera report may be sent. Only the positive answer runs the
 * callback; dismissing the dialog leaves the camera unreported, so it is asked again later.
 */
public class DeviceReportDialog {
    private final Context context;

    public DeviceReportDialog(Context context) {
        this.context = context;
    }

    /**
     * May be called from any thread; the dialog is shown on the main thread.
     */
    public void show(final Function0<Unit> onAccepted) {
        UiThread.runOnUiThread(() -> new AlertDialog.Builder(context)
                .setTitle(R.string.device_report_title)
                .setMessage(R.string.device_report_message)
                .setPositiveButton(R.string.device_report_send, (dialog, which) -> onAccepted.invoke())
                .setNegativeButton(R.string.device_report_not_now, null)
                .show());
    }
}

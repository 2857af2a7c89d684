/*
 * Adds burst settings to the single-shot capture arguments, and CameraUtils.burstCapture reads
 * them. A positive burst count selects a counted burst; otherwise the parameter array is passed
 * on. The two may not both be set.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

public class BurstCaptureArgs extends CaptureArgs {

    private int burstCount;
    private CameraParameters2[] burstParameters;

    public BurstCaptureArgs(ShutterListener shutterListener, ImageSink secondarySink, ImageSink primarySink, CameraParameters2... parameters) {
        setShutterListener(shutterListener);
        setSecondaryCallback(secondarySink);
        setPrimaryCallback(primarySink);
        setBurstParameters(parameters);
    }

    public int getBurstCount() {
        return burstCount;
    }

    public CameraParameters2[] getBurstParameters() {
        return burstParameters;
    }

    public void setBurstParameters(CameraParameters2... burstParameters) {
        // Stores the varargs array itself, so any later change the caller makes to an array it
        // passed in is visible here.
        this.burstParameters = burstParameters;
    }
}

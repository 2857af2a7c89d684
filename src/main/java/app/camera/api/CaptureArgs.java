/*
 * Mutable bundle of the shutter listener, up to three image sinks and an error callback for one
 * capture. CameraUtils.takePicture reads it, and so does burstCapture through BurstCaptureArgs.
 * Setting the tertiary sink switches takePicture to its raw-capable call. The error callback,
 * settable only through its setter, receives exceptions from failed captures.
 */
package app.camera.api;

public class CaptureArgs {
    private ShutterListener shutterListener;
    private ImageSink primaryCallback;
    private ImageSink secondaryCallback;
    /**
     * Optional; when non-null, takePicture passes it as the third sink to takePictureWithRaw.
     */
    private ImageSink tertiaryCallback;
    private ThrowableCallback errorCallback;

    public CaptureArgs() {
        setShutterListener(null);
        setPrimaryCallback(null);
        setSecondaryCallback(null);
        setTertiaryCallback(null);
    }
    /**
     * Takes the secondary sink before the primary one. The tertiary sink and the error callback
     * stay null.
     */
    public CaptureArgs(ShutterListener shutterListener, ImageSink secondarySink, ImageSink primarySink) {
        setShutterListener(shutterListener);
        setSecondaryCallback(secondarySink);
        setPrimaryCallback(primarySink);
    }

    public ThrowableCallback getErrorCallback() {
        return errorCallback;
    }

    public ImageSink getPrimaryCallback() {
        return primaryCallback;
    }

    public ImageSink getTertiaryCallback() {
        return tertiaryCallback;
    }

    public ImageSink getSecondaryCallback() {
        return secondaryCallback;
    }

    public ShutterListener getShutterListener() {
        return shutterListener;
    }

    public void setErrorCallback(ThrowableCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setPrimaryCallback(ImageSink primaryCallback) {
        this.primaryCallback = primaryCallback;
    }

    public void setTertiaryCallback(ImageSink tertiaryCallback) {
        this.tertiaryCallback = tertiaryCallback;
    }

    public void setSecondaryCallback(ImageSink secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
    }

    public void setShutterListener(ShutterListener shutterListener) {
        this.shutterListener = shutterListener;
    }
}

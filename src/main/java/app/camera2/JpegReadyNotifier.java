package app.camera2;

import android.util.Log;

/**
 * Main-thread task that hands the copied JPEG bytes and the device to the picture's JpegCallback
 * when RAW capture is off.
 */
class JpegReadyNotifier implements Runnable {
    final JpegImageListener listener;

    JpegReadyNotifier(JpegImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onJpegTaken(listener.jpegBytes.data, listener.camera2Device);
        Log.e("KAMERA2", "JPEG");
    }
}

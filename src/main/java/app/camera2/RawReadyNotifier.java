package app.camera2;

import android.util.Log;

/**
 * Main-thread task that gives the JPEG bytes held in the shared DngBuffer to the picture's
 * JpegCallback once RAW handling has finished.
 */
class RawReadyNotifier implements Runnable {
    final RawImageListener listener;

    RawReadyNotifier(RawImageListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.jpegCallback.onJpegTaken(listener.jpegBytes.data,
                listener.camera2Device);
        Log.e("KAMERA2", "JPEG");
    }
}

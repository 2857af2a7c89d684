/*
 * A Runnable that writes a byte array to a storage file. Callers first set the context, data and
 * file name through the chained setters, then run it, usually on a worker thread. The stream is
 * closed in a finally block. After a successful write the media scanner is notified through
 * app.support.CameraUtils, a different class from the camera2 helper.
 */
package app.camera2;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import app.support.CameraUtils;
import storage.StorageFile;

public class DngWriter implements Runnable {
    public byte[] data;
    public String fileName;
    public Context context;

    public DngWriter setContext(Context context) {
        this.context = context;
        return this;
    }

    public DngWriter setData(byte[] data) {
        this.data = data;
        return this;
    }

    public DngWriter setFlag(boolean flag) {
        return this;
    }

    public DngWriter setFileName(String name) {
        this.fileName = name;
        return this;
    }

    @Override public void run() {

        // fileName is read as a URI string and resolved against the context, so it must be set
        // before run.
        final StorageFile file = StorageFile.fromUri(context,fileName);

        try {
            final OutputStream os = file.openOutputStream(context);
            try {
                os.write(data);
            } finally {
                os.close();
            }

            // Reached only when the write and close both succeed, so a failed file is never
            // announced.
            CameraUtils.notifyMediaScanned(context, file);

            Log.e("KAMERA2","DNG");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

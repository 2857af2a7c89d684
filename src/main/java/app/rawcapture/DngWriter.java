/*
 * Converts a RAW byte array into a DNG file by feeding it, together with a template read from
 * assets, to a dng.DngWriter converter. The template is loaded once in the constructor. writeDng
 * runs the conversion on a new thread and reports the outcome through DngWriteCallback, so the
 * callback may run on that thread or, when nothing can be written, on the caller's thread.
 */
package app.rawcapture;

import android.content.Context;

import app.camera.api.CameraUtils;
import storage.StorageFile;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes RAW data from a byte array to a DNG file, using a template loaded from the assets.
 */
public class DngWriter {

    private Context context;
    private byte[] rawData;
    private byte[] dngTemplate;

    public DngWriter(Context context, byte[] rawData) {
        this.context = context;
        this.rawData = rawData;

        loadTemplate();
    }

    private void loadTemplate() {

        // A missing or unreadable asset leaves dngTemplate null, which makes every writeDng call
        // fail at once.
        dngTemplate = null;
        try {
            dngTemplate = CameraUtils.readAllBytes(context.getResources().getAssets().open("raw_data/opo_dng.bin"));
        } catch (IOException e) {
            e.printStackTrace();
            dngTemplate = null;
        }
    }

    public void writeDng(StorageFile dngFile,  final DngWriteCallback callback) {
        // Without a template or RAW data, the callback gets false synchronously on the caller's
        // thread.
        if (dngTemplate != null && rawData != null) {
            final StorageFile file = dngFile;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    dng.DngWriter converter = new dng.DngWriter();
                    ByteArrayInputStream dngTemplateStream = new ByteArrayInputStream(dngTemplate);
                    try {
                        OutputStream dngOutput = file.openOutputStream(context);
                        try {
                            converter.convert(rawData, dngTemplateStream, dngOutput);
                        } finally {
                            dngOutput.close();
                        }
                        // Success is reported only after the output stream has been closed.
                        callback.onWritten(file, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        callback.onWritten(file, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onWritten(file, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onWritten(file, false);
                    }

                }
            }).start();
        } else {
            callback.onWritten(dngFile, false);
        }
    }


    public interface DngWriteCallback {
        void onWritten(StorageFile file, boolean saved);
    }
}

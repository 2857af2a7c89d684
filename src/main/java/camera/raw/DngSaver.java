/*
 * Turns raw sensor bytes into a DNG image and hands it to an ImageSink. The constructor loads a
 * template from the app's assets. saveAsync either converts on a new thread through writeDng or,
 * when the template or the raw bytes are missing, reports failure at once.
 */
package camera.raw;

import android.content.Context;
import android.content.res.AssetManager;

import com.evbeto.android.interop.cameracompat.ICamera;

import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;

import java.io.IOException;

import app.camera.api.CameraUtils;
import app.camera.api.ImageSink;

import dng.DngWriter;

public class DngSaver {
    private byte[] rawBytes;
    private byte[] template;
    private Context context;

    public DngSaver(Context context, byte[] rawBytes) {
        this.context = context;
        this.rawBytes = rawBytes;
        this.loadTemplate();
    }

    /**
     * Runs on the thread started by saveAsync, so the sink is called off the caller's thread; a
     * conversion IOException is reported as a null stream of length 0.
     */
    private void writeDng(ImageSink sink, ICamera camera) {
        //save the DNG
        DngWriter dngWriter = new DngWriter();
        try {
            byte[] stitched = dngWriter.convert(this.rawBytes, this.template);
            sink.writeImage(CameraUtils.toInputStream(stitched), stitched.length, "image/x-adobe-dng", camera);
        } catch (IOException e) {
            e.printStackTrace();
            sink.writeImage(null, 0, "image/x-adobe-dng", camera);
        }

    }

    private void loadTemplate() {
        // The template stays null if the asset cannot be read, which makes saveAsync report
        // failure instead of converting.
        this.template = null;

        try {
            AssetManager interopAssets = this.context.getResources().getAssets();
            this.template = CameraUtils.readAllBytes(interopAssets.open("raw_data/opo_dng.bin"));
        } catch (IOException e) {
            e.printStackTrace();
            this.template = null;
        }

    }

    public void saveAsync(ICamera camera, ImageSink sink) {
        if(this.template != null && this.rawBytes != null) {
            DngSaver self = this;
            // Conversion and writing are deferred to a background thread rather than run here.
            new Thread(() -> self.writeDng(sink, camera)).start();
        } else {
            sink.writeImage(null, 0, "image/x-adobe-dng", camera);
        }

    }
}

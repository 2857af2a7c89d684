/*
 * Handles the raw stage of a SecCamera capture. When raw capture is on, it reads the path of the
 * file the camera wrote from the callback bytes, copies that file into the StorageFile named by
 * outputFileName, deletes the source and triggers a media scan. The AtomicInteger shared with
 * SecCameraAdapter is raised while a copy is in progress, so getQueuedCaptureCount reports
 * outstanding raw writes. Disabled raw, null data or a missing file leave everything untouched.
 */
package com.evbeto.android.interop.camera.seccamera;

import android.content.Context;

import com.sec.android.seccamera.SecCamera;

import app.camera.compat.CameraLog;
import app.support.CameraUtils;
import storage.StorageFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class RawPictureCallback implements SecCamera.PictureCallback {

  private final boolean rawEnabled;
  private final String outputFileName;
  private AtomicInteger pendingCount;
  private Context context;

  public RawPictureCallback(Context context, boolean raw, final String outputFileName, AtomicInteger pendingCount) {
    this.context = context;
    rawEnabled = raw;
    this.outputFileName = outputFileName;
    this.pendingCount = pendingCount;
  }

  @Override
  public void onPictureTaken(byte[] data, SecCamera camera) {
    CameraLog.error("onPictureTaken() - raw");
    if(rawEnabled) {
      CameraLog.error("raw is enabled on callback");
      if(data != null) {

        // The callback data holds the path of the raw file written by the camera.
        File rawPath = new File(new String(data).trim());
        CameraLog.error("rawPath = " + rawPath.toString());
        // Only the file name of the reported path is kept, and it is looked up in the fixed camera
        // folder; a path under a different root therefore still resolves by name there.
        File rawFile = new File("/sdcard/DCIM/Camera/", new File(rawPath.getName()).getName());
        CameraLog.error("rawFile = " + rawFile.toString());
        if (rawFile.exists()) {
          CameraLog.error("raw file exists");
          FileInputStream rawInputStream = null;
          try {
            rawInputStream = new FileInputStream(rawFile);
            // The count is raised only after the input has opened, and the catch below decrements
            // only when the input is non-null. This keeps the count balanced whether the input or
            // the output fails to open.
            pendingCount.incrementAndGet();
            StorageFile rawfile = StorageFile.fromUri(context, outputFileName);
            OutputStream rawStream = rawfile.openOutputStream(context);
            // Copying and closing are tried separately, so a failed copy still closes both
            // streams.
            long len = 0;
            boolean copiedOk = false;
            try {
              len = app.camera.api.CameraUtils.copyStream(rawInputStream, rawStream);
              copiedOk = true;
            } catch (IOException e) { e.printStackTrace(); }
            boolean rawClosedOk = false;
            try {
              rawStream.close();
              rawClosedOk = true;
            } catch (IOException e) { e.printStackTrace(); }
            try {
              rawInputStream.close();
              // The source is deleted only after it was copied, the output closed cleanly and its
              // stream closes without error.
              if (copiedOk && rawClosedOk) {
                rawFile.delete();
              }
            } catch (IOException e) { e.printStackTrace(); }
            // The media scan runs only when at least one byte was copied and the output closed
            // without error.
            if(len > 0 && rawClosedOk) {
              CameraUtils.notifyMediaScanned(context, rawfile);
              CameraLog.error("raw file written");
            }


            pendingCount.decrementAndGet();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (rawInputStream != null) {
              try {
                rawInputStream.close();
              } catch (IOException ignored) { }
              pendingCount.decrementAndGet();
            }
          }
        }
      }
    }
  }

}

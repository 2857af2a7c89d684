/*
 * Handles the raw half of a raw+jpeg capture. The bytes it receives name a file the camera wrote,
 * and a file of that name under /sdcard/DCIM/Camera/ is copied to the output given at
 * construction, then deleted after a good copy. The shared counter stays raised while a copy runs,
 * so the controller can report it. I/O failures are printed and otherwise swallowed.
 */
package com.evbeto.android.interop.camera.semcamera;

import android.content.Context;

import com.samsung.android.camera.core.SemCamera;

import app.camera.api.CameraUtils;
import app.camera.compat.CameraLog;
import storage.StorageFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class RawFileCallback implements SemCamera.PictureCallback {

    private final String outputName;
    private final boolean rawCaptureEnabled;
    private AtomicInteger pendingCaptures;
    private Context context;
    
    public RawFileCallback(Context context, boolean rawCaptureEnabled, String outputName, AtomicInteger pendingCaptures) {
    	this.context = context;
        this.rawCaptureEnabled = rawCaptureEnabled;
        this.outputName = outputName;
        this.pendingCaptures = pendingCaptures;
    }
    
    
    @Override
    public void onPictureTaken(byte[] data, SemCamera camera) {
    	CameraLog.error("onPictureTaken() - raw");
    	// if raw capture is enabled
		if (rawCaptureEnabled) {
			CameraLog.error("raw is enabled on callback");
			if (data != null) {
				// raw_path is written in bytes in the data parameter
				String rawPathName = new String(data);
				// Zero bytes past the end of the path decode to NUL characters, and trim removes
				// them along with whitespace.
				rawPathName = rawPathName.trim();
				File rawPath = new File(rawPathName);
				CameraLog.error("rawPath = "+rawPath.toString());
				
				File rawFile = new File("/sdcard/DCIM/Camera/", rawPath.getName());
				CameraLog.error("rawFile = "+rawFile.toString());

				if (rawFile.exists()) {
					CameraLog.error("raw file exists");
					try {
						
						// RAW
						FileInputStream inputStream = new FileInputStream(rawFile);
						long written = 0;
						boolean success = false;
						boolean copied = false;
						
						// The count stays raised until the decrement below. An exception escaping
						// after the output stream opens leaves it raised.
						pendingCaptures.incrementAndGet();
						StorageFile dst = null;
						OutputStream os = null;
						// If no output stream is obtained, the finally block closes the input and
						// undoes the increment, and any exception from these calls keeps
						// propagating.
						try {
							dst = StorageFile.fromUri(context, outputName);
							os = dst.openOutputStream(this.context);
						} finally {
							if (os == null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								pendingCaptures.decrementAndGet();
							}
						}
				    	try {
				    		// An IOException here leaves copied false, which keeps the source file
				    		// in place.
				    		written = CameraUtils.copyStream(inputStream, os);
				    		copied = true;
				    	} catch (IOException e) {
				    		e.printStackTrace();
				    	}
				    	
				    	try {
				    		os.close();
				    		success = true;
				    	} catch (IOException e) {
				    		e.printStackTrace();
				    	}
				    	
				    	try {
							inputStream.close();
							// The source is deleted only after a completed copy and a clean close
							// of the output, once the input stream closed.
							if (copied && success) {
								rawFile.delete();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

				    	// The media scanner is notified only when the output closed cleanly and at
				    	// least one byte was written.
				    	if (success && written > 0) {
				    		app.support.CameraUtils.notifyMediaScanned(context, dst);
				    		CameraLog.error("raw file written");
				       	}
				    	pendingCaptures.decrementAndGet();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
}

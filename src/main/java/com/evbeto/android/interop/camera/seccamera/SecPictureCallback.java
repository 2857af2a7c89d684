/*
 * Forwards the JPEG bytes from a SecCamera capture to the app's JpegCallback, naming the
 * SecCameraAdapter rather than the device as the source; a null listener makes it do nothing.
 */
package com.evbeto.android.interop.camera.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.JpegCallback;

public class SecPictureCallback implements SecCamera.PictureCallback {

  private final JpegCallback listener;
  private SecCameraAdapter camera;

  public SecPictureCallback(JpegCallback listener, SecCameraAdapter secCameraAdapter) {
    this.listener = listener;
    this.camera = secCameraAdapter;
  }

  @Override
  public void onPictureTaken(byte[] data, SecCamera camera) {
    if(listener != null) listener.onJpegTaken(data, this.camera);
  }

}

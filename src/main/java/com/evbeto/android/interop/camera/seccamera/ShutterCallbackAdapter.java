/*
 * Passes the SecCamera shutter event on to the app's ShutterCallback, and does nothing when no
 * listener was given.
 */
package com.evbeto.android.interop.camera.seccamera;

import com.sec.android.seccamera.SecCamera;

import app.camera.ShutterCallback;

public class ShutterCallbackAdapter implements SecCamera.ShutterCallback {

  private final ShutterCallback listener;

  public ShutterCallbackAdapter(ShutterCallback listener) {
    this.listener = listener;
  }

  @Override
  public void onShutter() {
    if(listener != null) listener.onShutter();
  }

}

package com.evbeto.android.camera.modes;

import app.inject.Injector;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base for capture modes. Subclasses declare which triggers they support and how capture starts
 * and stops; the defaults describe a mode with no burst, preview or sensor data.
 */
public abstract class CameraMode {
  public abstract void setup(Injector args);
  
  public abstract boolean onShutterUp();
  
  public abstract boolean onShutterDown();
  
  public abstract boolean onCancel();
  
  public abstract boolean isBurstMode();
  
  public abstract void startCapture();
  
  public abstract void stopCapture();
  
  public int getBurstCount() { return 0; }
  
  /**
   * Identity mapping unless a mode overrides it.
   */
  public int mapValue(int value) {
    return value;
  }
  
  public boolean shouldShowPreview() { return false; }
  
  public boolean requiresSensorData() {
    return false;
  }
  
  public long getExposureDuration() {
    return 0L;
  }
  
  public void onRotationChanged(int rotation) {}

  // The camera screen drives a mode through the calls below; each one is answered by the matching
  // member above, which the modes override.

  public final void inject(Injector dependencies) { setup(dependencies); }

  public final void capture() { startCapture(); }

  /** Ends the mode; undoes setup. */
  public final void close() { stopCapture(); }

  /** The shutter press was cancelled. */
  public final void cancel() { onCancel(); }

  /** Asked on shutter press; false lets the press act. */
  public final boolean isShutterDownDisabled() { return onShutterDown(); }

  /** Asked on shutter release; false lets the release act. */
  public final boolean isShutterUpDisabled() { return onShutterUp(); }

  /** Captures repeat while continuous capture is active. */
  public final boolean isContinuous() { return isBurstMode(); }

  /** 0 captures on shutter release, 1 on press (self timer included), 2 on press directly. */
  public final int getShutterBehavior() { return getBurstCount(); }

  public final boolean isLongExposure() { return requiresSensorData(); }

  public final long getLongExposureDuration() { return getExposureDuration(); }

  /** Rotation in degrees applied to the pictures the mode saves itself. */
  public final void setRotation(int rotation) { onRotationChanged(rotation); }
  
  static {
    new Companion(null);
  }
  
  public CameraMode() {}
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

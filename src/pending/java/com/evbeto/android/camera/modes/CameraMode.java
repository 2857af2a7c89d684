package com.evbeto.android.camera.modes;

import arguments.Injector;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base for capture modes. Subclasses declare which triggers they support and how capture starts
 * and stops; the defaults describe a mode with no burst, preview or sensor data.
 */
public abstract class CameraMode {
  public abstract void setup(Injector args);
  
  public abstract boolean supportsSingleShot();
  
  public abstract boolean supportsContinuous();
  
  public abstract boolean supportsTimer();
  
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
  
  public void setDelayFactor(int delayFactor) {}
  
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

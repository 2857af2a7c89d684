/*
 * Burst variant of the standard mode: it keeps burstActive true from shutter press until release
 * or cancel and counts the pictures saved in the meantime. Each save marks the picture as pending
 * while burstActive is true, and the count is cleared once a save leaves nothing pending. setup
 * adds the burst indicator and shutter icon, and stopCapture removes both. getBurstCount returns
 * 2, which CameraMode.getShutterBehavior passes on, and isBurstMode returns true.
 */
package com.evbeto.android.camera.modes;

import app.camera.indicator.Indicator;
import app.camera.indicator.IconIndicator;
import app.camera.indicator.IndicatorShadeControllerImpl;
import app.changelog.AnalyticsLogger;
import app.inject.Injector;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.interop.cameracompat.ICamera;

import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import injection.Injected;

public final class BurstCameraMode
  extends StandardCameraMode
{
  static {
    new Companion(null);
  }
  @Injected
  public IndicatorShadeControllerImpl indicatorShadeController; private int burstCount;
  private boolean burstActive;
  
  public BurstCameraMode() {}
  
  /**
   * Each support query also records the trigger in use; only onShutterDown sets burstActive.
   */
  @Override
  public boolean onShutterUp() { this.burstActive = false;
    return super.onShutterUp();
  }
  
  @Override
  public boolean onShutterDown() {
    this.burstActive = true;
    return super.onShutterDown();
  }
  
  @Override
  public boolean onCancel() {
    this.burstActive = false;
    return super.onCancel();
  }
  
  @Override
  public void announceCaptureFinished() {
    // Announces the number of pictures in the burst, taken from burstCount.
    getCameraView().announceForAccessibility(getViewContext().getString(R.string.accessibility_burst_finished, Integer.valueOf(this.burstCount)));
  }
  
  @Override
  public void onCaptureFinished() {
    super.onCaptureFinished();
    AnalyticsLogger.setUserBooleanProperty(getViewContext(), "used_burst", false, 4, null);
  }
  
  @Override
  protected void saveCapturedData(InputStream data, long length, String mime, ICamera camera) {
    // Set before the superclass save, so the save sees whether the burst is still held.
    Intrinsics.checkNotNullParameter(data, "data");Intrinsics.checkNotNullParameter(mime, "mime");Intrinsics.checkNotNullParameter(camera, "camera");
    this.burstCount += 1;
    getCameraController().setPicturePending(this.burstActive);
    super.saveCapturedData(data, length, mime, camera);
    // Re-read after the superclass save. For example, with three saves during a press the count
    // runs 1, 2, 3; a save after release finds nothing pending and resets the count to 0.
    if (!getCameraController().isPicturePending()) { this.burstCount = 0;
    }
  }
  
  public final void removeBurstIndicator() {
    // Uses the same id string that addBurstIndicator assigns.
    getIndicatorShadeController().removeIndicator("burstModeIndicator");
  }
  
  public final IndicatorShadeControllerImpl getIndicatorShadeController() {
    IndicatorShadeControllerImpl controller = this.indicatorShadeController;
    if (controller != null) {
      return controller;
    }
    Intrinsics.throwUninitializedPropertyAccessException("indicatorShadeController");
    return null;
  }
  
  public final void addBurstIndicator() {
    IconIndicator iconIndicator = new IconIndicator();
    iconIndicator.setIconResId(R.drawable.ic_burst_mode);
    iconIndicator.setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL);
    iconIndicator.setId("burstModeIndicator");
    iconIndicator.setClickable(false);
    String str = getViewContext().getString(R.string.accessibility_burst_indicator);
    Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.stri…sibility_burst_indicator)");
    iconIndicator.setContentDescription(str);
    getIndicatorShadeController().addIndicator(iconIndicator);
  }
  
  @Override
  public void startCapture() {
    startCapture2();
  }
  
  @Override
  public void stopCapture() {
    removeBurstIndicator();
    // Resets the shutter icon that setup set, to 0, before the superclass stops capture.
    getCameraController().setShutterButtonIcon(0);
    super.stopCapture();
  }
  
  @Override
  public void setup(Injector args) {
    Intrinsics.checkNotNullParameter(args, "args");
    super.setup(args);
    addBurstIndicator();
    // Paired with stopCapture, which removes the indicator and resets this icon.
    getCameraController().setShutterButtonIcon(R.drawable.ic_burst_mode);
  }
  
  @Override
  public int getBurstCount() { return 2; }
  
  @Override
  public boolean isBurstMode()
  {
    return true;
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

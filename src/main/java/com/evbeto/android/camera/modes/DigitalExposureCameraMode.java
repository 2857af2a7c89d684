/*
 * Builds one picture from preview frames over an exposure time. setup creates the main-thread
 * handler, injects dependencies, registers with the frame dispatcher and listens for exposure
 * changes. startCapture sets the capturing flag, starts a worker thread and posts a timer. While
 * capturing is true, onFrameReady copies incoming frames into latestBuffer and the worker feeds
 * them to the processor. The volatile flags capturing, processing, copying and pendingFrame are
 * shared between the callback thread, the worker and the main thread. When the timer fires it
 * clears capturing, which stops both, then saves the result and restores the controls.
 */
package com.evbeto.android.camera.modes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.camera.frame.ByteFrame;
import app.camera.frame.Frame;
import app.camera.frame.FrameConsumer;
import app.camera.frame.FrameDispatcher;
import app.inject.Injector;

import processing.FrameProcessor;
import processing.FrameProcessorImpl;

import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.camera.controllers.FileNameController;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import threading.UiThread;

import components.ComponentManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import injection.Injected;
import injection.Injection;

public class DigitalExposureCameraMode
  extends CameraMode
  implements FrameConsumer, OnPropertyChangedListener
{
  static {
    new Companion(null);
  }
  /**
   * Cleared by the end-of-exposure runnable, which ends both the worker loop and frame copying.
   */
  private volatile boolean capturing;
  private volatile boolean processing;
  private volatile boolean copying;
  private int frameCount;
  private volatile boolean pendingFrame;
  /**
   * Overwritten with a copy of each accepted frame; only the latest one is kept.
   */
  private ByteFrame latestBuffer = new ByteFrame();
  @Injected
  public CameraSettings2 cameraController;
  @Injected
  public Context context;
  @Injected
  public ComponentManager componentManager;
  private FrameProcessor frameProcessor;
  @Injected
  public FileNameController fileNameController;
  private long exposureDuration;
  private Handler handler;
  private int rotation;
  
  public DigitalExposureCameraMode() {}
  
  public static final FrameProcessor getFrameProcessor(DigitalExposureCameraMode mode) {
    return mode.frameProcessor;
  }
  
  public static final void setCapturing(DigitalExposureCameraMode mode, boolean capturing) {
    mode.capturing = capturing;
  }
  
  public final CameraSettings2 getCameraController() {
    CameraSettings2 cameraSettings2 = this.cameraController;
    if (cameraSettings2 != null) {
      return cameraSettings2;
    }
    Intrinsics.throwUninitializedPropertyAccessException("cameraController");
    return null;
  }
  
  public final ComponentManager getComponentManager() {
    ComponentManager componentManager = this.componentManager;
    if (componentManager != null) {
      return componentManager;
    }
    Intrinsics.throwUninitializedPropertyAccessException("componentManager");
    return null;
  }
  
  public final Context getContext() {
    Context context = this.context;
    if (context != null) {
      return context;
    }
    Intrinsics.throwUninitializedPropertyAccessException("context");
    return null;
  }
  
  public final FileNameController getFileNameController() {
    FileNameController fileNameController = this.fileNameController;
    if (fileNameController != null) {
      return fileNameController;
    }
    Intrinsics.throwUninitializedPropertyAccessException("fileNameController");
    return null;
  }
  
  public FrameProcessor createFrameProcessor() {
    return new FrameProcessorImpl();
  }
  
  /**
   * Replaces the processor with a new one of the current kind, so a kind that cannot be built
   * fails on setup rather than on the first capture.
   */
  protected final void resetFrameProcessor() {
    this.frameProcessor = createFrameProcessor();
  }
  
  public final void hideControls() {
    getCameraController().setPrimaryControlVisible(false);
    getCameraController().setSecondaryControlVisible(false);
    getCameraController().setMenuButtonVisible(false);
    getCameraController().setShutterButtonVisible(false);
  }
  
  public final void showControls() {
    getCameraController().setPrimaryControlVisible(true);
    getCameraController().setSecondaryControlVisible(true);
    getCameraController().setMenuButtonVisible(true);
    getCameraController().setShutterButtonVisible(true);
  }
  
  protected final void updateExposureDuration() {
    this.exposureDuration = getCameraController().getExposureDurationCompat();
  }
  
  @Override
  public void onFrameReady(Frame frame) {
    // Frames are skipped when capturing is off, when the frame is not a ByteFrame, or when the
    // worker is inside addFrame.
    if ((this.capturing) && ((frame instanceof ByteFrame)))
    {
      if (!this.processing) {
        this.copying = true;
        ByteFrame copy = ((ByteFrame)frame).copy();
        Intrinsics.checkNotNullExpressionValue(copy, "buffer.copy()");
        this.latestBuffer = copy;
        // Set only after latestBuffer holds the new copy, and the worker also waits while copying
        // is true, so it does not read a half-assigned buffer.
        this.pendingFrame = true;
        this.frameCount += 1;
        this.copying = false;
      }
    }
  }
  
  @Override
  public boolean isReady() { return (!this.processing) || (!this.capturing); }
  
  @Override
  public void onPropertyChanged(Object obj, String property) {
    Intrinsics.checkNotNullParameter(obj, "obj");
    Intrinsics.checkNotNullParameter(property, "property");
    if (Intrinsics.areEqual(property, "ExposureDurationCompat")) updateExposureDuration();
  }
  
  @Override
  public void startCapture() {
    long exposureDuration = this.exposureDuration;
    // Enforces a 500 ms minimum: 200 becomes 500, while 2000 stays 2000.
    if (exposureDuration < 500L) { exposureDuration = 500L;
    }
    // Read now, so a later onRotationChanged does not change how this capture is saved.
    final int rotation = this.rotation;
    
    hideControls();
    // A new processor is built and initialized for each capture and stored before capturing is set
    // and the worker starts, so the worker never reads a stale one.
    FrameProcessor frameProcessor = createFrameProcessor();
    frameProcessor.initialize();
    this.frameProcessor = frameProcessor;
    this.frameCount = 0;
    this.capturing = true;
    
    DigitalExposureCameraMode refObject = this;
    new Thread(() -> DigitalExposureCameraMode.processFrames(refObject)).start();
    
    Handler handler = this.handler;
    if (handler == null) {
      Intrinsics.throwUninitializedPropertyAccessException("handler");
      handler = null;
    }
    // Runs on the main looper after exposureDuration milliseconds. Clearing capturing first stops
    // new frames from being copied and lets the worker exit before the result is saved.
    handler.postDelayed(new Runnable() {
      @Override
      public final void run() {
        DigitalExposureCameraMode.setCapturing(DigitalExposureCameraMode.this, false);
        UiThread.runAsync(new CaptureSaveTask(DigitalExposureCameraMode.this, rotation));
        
        DigitalExposureCameraMode.this.getCameraController().setTakingPicture(false);
        DigitalExposureCameraMode.this.showControls();
      } }, exposureDuration);
  }
  
  // Runs on a worker thread and feeds the latest copied frame to the processor while capturing
  private static final void processFrames(DigitalExposureCameraMode this$0) {
    // Spins without waiting until capturing becomes false.
    while (this$0.capturing)
    {
      if (!this$0.copying && this$0.pendingFrame) {
        this$0.processing = true;
        FrameProcessor frameProcessor = this$0.frameProcessor;
        if (frameProcessor != null) {
          frameProcessor.addFrame(this$0.latestBuffer);
        }
        this$0.processing = false;
        // Frames that arrive while processing is true are dropped by onFrameReady, so each
        // addFrame receives the newest copied frame.
        this$0.pendingFrame = false;
      }
    }
  }
  
  @Override
  public void stopCapture() {
    // Undoes setup, using the same dispatcher key and the same listener object.
    getComponentManager().getFrameDispatcher().unregister("digitalExposure");
    getCameraController().removeOnPropertyChangedListener(this);
  }
  
  @Override
  public void setup(Injector args) {
    Intrinsics.checkNotNullParameter(args, "args");
    // Created before anything else, so startCapture can post its timer; the main looper makes the
    // end runnable run on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
    Injection.inject(this, args);
    // The picture size is set to the preview size, the size of the frames the processor combines.
    getCameraController().setPictureSize(getCameraController().getSettings().getPreviewSize());
    getComponentManager().getFrameDispatcher().register("digitalExposure", FrameDispatcher.ImageFormat2.YUV_SP, this);
    
    // Reads the initial value; later changes arrive through onPropertyChanged.
    updateExposureDuration();
    getCameraController().addOnPropertyChangedListener(this);
  }
  
  @Override
  public long getExposureDuration() { return this.exposureDuration; }
  
  @Override
  public void onRotationChanged(int rotation) {
    super.onRotationChanged(rotation);
    this.rotation = rotation;
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
  
  @Override
  public boolean onShutterUp() { return false; }
  
  @Override
  public boolean onShutterDown() { return false; }
  
  @Override
  public boolean onCancel() { return false; }
  
  @Override
  public boolean requiresSensorData() {
    return true;
  }
  
  @Override
  public boolean isBurstMode() { return false; }
}

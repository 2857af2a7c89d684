/*
 * Shows an ISO scroller and an Auto button for the camera and writes the chosen ISO to the camera
 * settings and the mode controller. bind must run first, because it injects the two controllers
 * that every later step reads. populateContainer then builds the preset adapter from the camera
 * capabilities, sets up the scroller and registers a property listener. Scroll values and Auto
 * clicks are queued on a single executor, and the apply methods run there. The settings ISO of -1
 * marks auto mode; the highlight, the initial scroller position and the live-ISO listener all test
 * for it.
 */
package com.evbeto.android.camera.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.changelog.AnalyticsLogger;
import app.inject.Injector;
import app.controls.IsoAutoButtonBinding;
import app.controls.IsoControlsBinding;
import app.util.SingleThreadExecutor;
import app.view.ContainerView;

import com.evbeto.android.camera.controllers.CameraModeController;
import com.evbeto.android.camera.controllers.CameraSettings2;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import de.dalrinia.android.commonui.parameterscrollerview.TouchHandler;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

import threading.UiThread;

import adapters.IsoPresetParameterAdapter;

import kotlin.jvm.internal.Intrinsics;

import injection.Injected;
import injection.Injection;

public final class IsoControl
  extends ContainerView
{
  private IsoControlsBinding scrollerBinding;
  private IsoAutoButtonBinding buttonBinding;
  /**
   * Runs the apply steps for both manual and auto ISO, so ISO writes from scrolling and from the
   * Auto button go through one queue.
   */
  private final SingleThreadExecutor executor;
  @Injected
  private CameraSettings2 cameraController;
  @Injected
  private CameraModeController exposureModeController;
  public IsoPresetParameterAdapter mIsoPresetParameterAdapter;
  private OnPropertyChangedListener mPropertyChangedCallback;
  
  public IsoControl()
  {
    SingleThreadExecutor threadExecutor = SingleThreadExecutor.create();
    Intrinsics.checkNotNullExpressionValue(threadExecutor, "newInstance()");
    this.executor = threadExecutor;
  }
  
  /**
   * Bound to the Auto button in populateContainer.
   */
  private static final void onAutoClicked(IsoControl this$0, View it)
  {
    this$0.setAutoIso();
  }
  
  /**
   * Receives the scroller's value stream; i is a scroller position that the adapter maps to an ISO
   * preset. UI rotation is turned off at STREAM_START and back on at STREAM_END, so a gesture is
   * bracketed by the two calls.
   */
  private static final void onScrollValueChanged(IsoControl this$0, int i, double value, int state)
  {
    if (state == TouchHandler.STREAM_START) {
      CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
      if (cameraSettings == null) {
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        cameraSettings2 = null;
      } else {
        cameraSettings2 = cameraSettings;
      }
      cameraSettings2.setUiRotationEnabled(false);
    }
    
    // A null from valueAt means the position has no preset, so no ISO is applied for it.
    Number num = this$0.getIsoPresetParameterAdapter().valueAt(i);
    if (num != null) {
      // userAction is true only for the final value of a gesture, and it is passed on to the
      // executor and to the logging in applyIsoValue.
      this$0.setIsoValue(num.intValue(), state == TouchHandler.STREAM_END);
    }
    
    if (state == TouchHandler.STREAM_END) {
      CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
      if (cameraSettings == null) {
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        cameraSettings2 = null;
      } else {
        cameraSettings2 = cameraSettings;
      }
      cameraSettings2.setUiRotationEnabled(true);
    }
  }
  
  /**
   * Moves the scroller to follow the live ISO, but only while the settings are in auto mode (-1)
   * and the camera lists supported ISO values; optOut is true when that list is empty.
   */
  private static final void onScrollerPropertyChanged(IsoControl this$0, boolean optOut, Object source, String property)
  {
    if (!Intrinsics.areEqual(property, "LiveIso")) {
      return;
    }
    
    CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
    if (cameraSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("controller");
      cameraSettings2 = null;
    } else {
      cameraSettings2 = cameraSettings;
    }
    if (cameraSettings2.getSettings().getIso() != -1 || optOut) {
      return;
    }
    
    // The property callback may come from another thread, so the scroller update is sent to the UI
    // thread.
    UiThread.runOnUiThread(() -> IsoControl.updateScrollerValue(this$0));
  }
  
  /**
   * Does nothing before populateContainer has stored the scroller binding.
   */
  private static final void updateScrollerValue(IsoControl this$0) {
    IsoControlsBinding localBinding = this$0.scrollerBinding;
    if (localBinding != null) {
      ParameterScrollerView view = localBinding.isoParameterScrollerView;
      if (view != null) {
        IsoPresetParameterAdapter adapter = this$0.getIsoPresetParameterAdapter();
        CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
        if (cameraSettings == null) {
          Intrinsics.throwUninitializedPropertyAccessException("controller");
          cameraSettings2 = null;
        } else {
          cameraSettings2 = cameraSettings;
        }
        view.animateToDoubleValue(adapter.positionOf(cameraSettings2.getLiveIso()), false);
      }
    }
  }
  
  /**
   * Also called from onDetach, so leaving the control puts the camera back into auto ISO.
   */
  private void setAutoIso() {
    SingleThreadExecutor threadExecutor = this.executor;
    
    IsoControl control = this;
    boolean bool = true;
    Runnable applyAutoIso = () -> IsoControl.applyAutoIso(control);
    
    // The first argument is true here, as it is for a scroll value only at STREAM_END;
    // intermediate scroll values pass false.
    threadExecutor.executeIfIdleOrForced(bool, applyAutoIso);
  }
  
  private static final void applyAutoIso(IsoControl this$0) {
    CameraModeController localController2, exposureModeController;
    IsoAutoButtonBinding localBinding1;
    CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
    if (cameraSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("controller");
      cameraSettings2 = null;
    } else {
      cameraSettings2 = cameraSettings;
    }
    // The controllers receive 0, while the stored settings get -1; the -1 is what
    // populateContainer and onScrollerPropertyChanged read as auto.
    cameraSettings2.setIso(0);
    cameraSettings2.getSettings().setIso(-1);
    if ((exposureModeController = this$0.exposureModeController) == null) {
      Intrinsics.throwUninitializedPropertyAccessException("exposureModeController");
      localController2 = null;
    } else {
      localController2 = exposureModeController;
    }
    localController2.setIso(0);
    
    if ((localBinding1 = this$0.buttonBinding) != null) {
      ImageView localView;
      if ((localView = localBinding1.cIsoAuto) != null) {
        // This runs on the executor, so the highlight change is posted to the button's view, which
        // runs it on the UI thread.
        localView.post(() -> IsoControl.refreshAutoHighlight(this$0));
      }
    }
    AnalyticsLogger.log("event:isoChanged iso=auto");
  }
  
  private static final void refreshAutoHighlight(IsoControl this$0) {
    this$0.updateHighlight(true);
  }
  
  /**
   * A manual value always clears the Auto highlight first, which also restores the scroller to
   * full opacity.
   */
  private void setIsoValue(int iso, boolean userAction) {
    CircularBackgroundHighlightImageButton auto;
    IsoAutoButtonBinding binding = this.buttonBinding;
    boolean bool = binding != null && (auto = binding.cIsoAuto) != null && auto.isHighlighted();
    if (bool) {
      updateHighlight(false);
    }
    
    SingleThreadExecutor threadExecutor = this.executor;
    IsoControl control = this;
    
    Runnable applyIsoValue = () -> IsoControl.applyIsoValue(control, iso, userAction);
    
    threadExecutor.executeIfIdleOrForced(userAction, applyIsoValue);
  }
  
  private static final void applyIsoValue(IsoControl this$0, int iso, boolean userAction) {
    CameraSettings2 cameraSettings2, cameraSettings = this$0.cameraController;
    if (cameraSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("controller");
      cameraSettings2 = null;
    } else {
      cameraSettings2 = cameraSettings;
    }
    // The camera is always given the value, even one outside the range that limits the stored
    // settings. For example, with a range of 100 to 3200, a value of 6400 reaches only setIso, and
    // the settings and mode controller keep their previous ISO.
    cameraSettings2.setIso(iso);
    
    // Only values inside the supported range are stored in the settings
    if (iso >= cameraSettings2.getCapabilities().getIsoMin()
        && iso <= cameraSettings2.getCapabilities().getIsoMax()) {
      cameraSettings2.getSettings().setIso(iso);
      
      CameraModeController localController, localController3 = this$0.exposureModeController;
      if (localController3 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("exposureModeController");
        localController = null;
      } else {
        localController = localController3;
      }
      localController.setIso(iso);
    }
    
    // Only the final value of a gesture is logged, so one scroll gives one analytics event.
    if (userAction) {
      String str = "event:isoChanged iso=" + iso; AnalyticsLogger.log(str);
    }
  }
  
  /**
   * true marks auto: the button is highlighted and the scroller is dimmed to alpha 0.5; false
   * restores alpha 1.0. Each binding is checked for null, so this can be called before
   * populateContainer.
   */
  private void updateHighlight(boolean highlight) {
    IsoAutoButtonBinding localBinding = this.buttonBinding;
    CircularBackgroundHighlightImageButton localButton = localBinding != null ? localBinding.cIsoAuto : null;
    if (localButton != null) {
      localButton.setHighlighted(highlight);
    }
    float f;
    IsoControlsBinding localBinding1 = this.scrollerBinding;
    View local = localBinding1 != null ? localBinding1.isoParameterScrollerView : null;
    if (local != null) {
      if (highlight) {
        f = 0.5F;
      } else {
        f = 1.0F;
      }
      local.setAlpha(f);
    }
  }
  
  @Override
  public void bind(Injector args) {
    Intrinsics.checkNotNullParameter(args, "args");
    super.bind(args);
    // Fills the @Injected fields; any method that reads cameraController before this throws an
    // uninitialized-property exception.
    Injection.inject(this, args);
  }
  
  @Override
  public void populateContainer() {
    super.populateContainer();
    LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
    ViewGroup container = getContainer();
    // The auto button binding is taken from the same inflated root, so both bindings refer to one
    // view tree.
    IsoControlsBinding localBinding = IsoControlsBinding.inflate(localLayoutInflater, container, true);
    IsoAutoButtonBinding localBinding1 = IsoAutoButtonBinding.bind(localBinding.getRootLayout());
    localBinding1.cIsoAuto.setOnClickListener(view -> onAutoClicked(this, view));
    
    this.buttonBinding = localBinding1;
    this.scrollerBinding = localBinding;
    
    CameraSettings2 cameraSettings2, cameraSettings = this.cameraController;
    if (cameraSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("controller");
      cameraSettings2 = null;
    } else {
      cameraSettings2 = cameraSettings;
    }
    // Sets the initial highlight from the stored ISO: highlighted only when it is -1 (auto).
    updateHighlight(cameraSettings2.getSettings().getIso() == -1);
    
    CameraCapabilities2 localCameraCapabilities2 = cameraSettings2.getCapabilities();
    setIsoPresetParameterAdapter(new IsoPresetParameterAdapter(localCameraCapabilities2));
    int range = getIsoPresetParameterAdapter().getMaxPosition() - getIsoPresetParameterAdapter().getMinPosition();
    // The scroller scale is the factor times the number of positions. For example, 10 positions
    // give 0.1 × 10 = 1.0, while 4 give 0.15 × 4 = 0.6.
    float scaleFactor = range > 6 ? 0.1F : 0.15F;
    
    // In auto mode the live ISO is shown when the camera reports one
    int isoToShow;
    // If auto is set and the live ISO is 0 or less, the stored -1 itself is passed to positionOf.
    if (cameraSettings2.getSettings().getIso() == -1 && cameraSettings2.getLiveIso() > 0) {
      isoToShow = cameraSettings2.getLiveIso();
    } else {
      isoToShow = cameraSettings2.getSettings().getIso();
    }
    
    IsoControlsBinding localScrollerBinding = this.scrollerBinding;
    if (localScrollerBinding != null) {
      ParameterScrollerView localParameterScrollerView2 = localScrollerBinding.isoParameterScrollerView;
      if (localParameterScrollerView2 != null) {
        localParameterScrollerView2.setMinValue(getIsoPresetParameterAdapter().getMinPosition());
        localParameterScrollerView2.setMaxValue(getIsoPresetParameterAdapter().getMaxPosition());
        localParameterScrollerView2.setOnValueDisplayCallback(getIsoPresetParameterAdapter());
        localParameterScrollerView2.setScaleFactor(scaleFactor * range);
        localParameterScrollerView2.applyDoubleValue(getIsoPresetParameterAdapter().positionOf(isoToShow), false);
        localParameterScrollerView2.setOnValueStreamListener((paramInt, paramDouble, paramInt2) -> IsoControl.onScrollValueChanged(this, paramInt, paramDouble, paramInt2));
        // Visibility 8 is View.GONE and 0 is View.VISIBLE; the scroller is hidden when the adapter
        // has a single position, as a scroll would have nothing to choose.
        localParameterScrollerView2.setVisibility(getIsoPresetParameterAdapter().getMaxPosition() == getIsoPresetParameterAdapter().getMinPosition() ? 8 : 0);
      }
    }
    
    // Captured in the lambda as optOut, so an empty supported list keeps the listener from moving
    // the scroller.
    boolean noSupportedIso = cameraSettings2.getCapabilities().getSupportedIsoValues().size() == 0;
    
    this.mPropertyChangedCallback = (paramObject, paramString) -> IsoControl.onScrollerPropertyChanged(this, noSupportedIso, paramObject, paramString);
    
    OnPropertyChangedListener listener, callback = this.mPropertyChangedCallback;
    if (callback == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPropertyChangedCallback");
      listener = null;
    } else {
      listener = callback;
    }
    // A new listener is registered each time populateContainer runs.
    cameraSettings2.addOnPropertyChangedListener(listener);
  }
  
  @Override
  public void onAttach() {
    super.onAttach();
    
    CameraSettings2 cameraSettings2, cameraSettings = this.cameraController;
    if (cameraSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("controller");
      cameraSettings2 = null;
    } else {
      cameraSettings2 = cameraSettings;
    }
    OnPropertyChangedListener listener, callback = this.mPropertyChangedCallback;
    if (callback == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPropertyChangedCallback");
      listener = null;
    } else {
      listener = callback;
    }
    // Removes the listener registered in populateContainer. This throws if populateContainer has not yet
    // set mPropertyChangedCallback.
    cameraSettings2.removeOnPropertyChangedListener(listener);
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    
    // Resets the ISO to auto through the same executor path as the Auto button.
    setAutoIso();
  }
  
  /**
   * Throws until populateContainer has created the adapter.
   */
  public final IsoPresetParameterAdapter getIsoPresetParameterAdapter() {
    IsoPresetParameterAdapter localIsoPresetParameterAdapter = this.mIsoPresetParameterAdapter;
    if (localIsoPresetParameterAdapter != null) {
      return localIsoPresetParameterAdapter;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mIsoPresetParameterAdapter");
    return null;
  }
  
  public final void setIsoPresetParameterAdapter(IsoPresetParameterAdapter adapter) {
    // Rejects null, so the getter throws only until this setter is first called.
    Intrinsics.checkNotNullParameter(adapter, "<set-?>");
    this.mIsoPresetParameterAdapter = adapter;
  }
}

/*
 * Shows a touch-capture switch in a container while the touch-capture tool preference is on, and
 * flips the camera's touch-capture flag when it is tapped. The preference setter calls attach,
 * which registers for camera property changes and posts inflation of the button to the UI thread,
 * or removeButton, which removes the view and unregisters. A "TouchCapture" property change
 * refreshes the button's icon state and description and passes the new flag to the optional
 * listener. The flag lives in CameraSettings2; the button only reflects it.
 */
package com.evbeto.android.camera.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import threading.UiThread;

import app.changelog.ViewExtensions;

import widget.HistogramButton;

public final class TouchCaptureButtonController implements OnPropertyChangedListener {
   private final ViewGroup container;
   private final CameraSettings2 cameraController;
   /**
    * Used by updateToolTouchCapturePreference to detect transitions, and it also gates
    * updateButton.
    */
   private boolean touchCaptureEnabled;
   /**
    * Null until the posted setup runs; removeButton throws while it is still null.
    */
   private HistogramButton touchCaptureButton;
   private Function1<? super Boolean, Unit> touchCaptureListener;

   static {
      new TouchCaptureButtonController.Companion((DefaultConstructorMarker)null);
   }

   /**
    * Runs on the UI thread, posted by attach. The layout is inflated into the container, the
    * button is found by id, and a missing button throws. updateButton runs at the end so the
    * switch shows the current flag.
    */
   private static final void setupButton(TouchCaptureButtonController controller) {
      Intrinsics.checkNotNullParameter(controller, "this$0");
      LayoutInflater.from(controller.container.getContext()).inflate(R.layout.controls_tertiary_touch_capture, controller.container, true);
      HistogramButton button = (HistogramButton)controller.container.findViewById(R.id.cTouchCaptureSwitch);
      controller.touchCaptureButton = button;
      Unit result;
      if (button != null) {
         button.setOnClickListener(view -> onButtonClick(controller, view));
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      if (result == null) {
         throw new RuntimeException("The layout 'controls_tertiary_touch_capture' does not contain the button with id 'cTouchCaptureSwitch'");
      }
      controller.updateButton();
   }

   private static final void onButtonClick(TouchCaptureButtonController controller, View view) {
      Intrinsics.checkNotNullParameter(controller, "this$0");
      controller.toggleTouchCapture();
   }

   private final void toggleTouchCapture() {
      CameraSettings2 settings = this.cameraController;
      // The button is not touched here; its state follows from the camera's "TouchCapture"
      // property-change callback.
      settings.setTouchCapture(!settings.isTouchCapture());
   }

   private final void updateButton() {
      // Does nothing while the tool preference is off or before setup has found the button.
      if (this.touchCaptureEnabled) {
         HistogramButton button = this.touchCaptureButton;
         if (button != null) {
            button.setIconEnabled(this.cameraController.isTouchCapture());
            ViewExtensions.setContentDescriptionRes(button, this.cameraController.isTouchCapture() ? R.string.accessibility_touch_capture_enabled : R.string.accessibility_touch_capture_disabled);
         }
      }

   }

   public final void attach() {
      this.cameraController.addOnPropertyChangedListener(this);
      UiThread.post(() -> setupButton(this));
   }

   public final void detach() {
      // Unbinding first stops later preference changes from attaching again. The button is removed
      // only while the tool is enabled.
      PreferenceBinder.unbind(this);
      if (this.touchCaptureEnabled) {
         this.removeButton();
      }

   }

   public final void removeButton() {
      HistogramButton button = this.touchCaptureButton;
      Unit result;
      if (button != null) {
         this.container.removeView(button);
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      // Throws when no button was ever created, for instance when the preference turns off before
      // the posted setup has run. The property listener is unregistered only after the view has
      // been removed.
      if (result == null) {
         throw new RuntimeException("Tried to remove the non-existing touch capture button");
      } else {
         this.cameraController.removeOnPropertyChangedListener(this);
      }
   }

   /**
    * Replaces any earlier listener, and null turns the callback off.
    */
   public final void setTouchCaptureListener(Function1<? super Boolean, Unit> listener) {
      this.touchCaptureListener = listener;
   }

   @Override
   public void onPropertyChanged(Object obj, String property) {
      Intrinsics.checkNotNullParameter(obj, "obj");
      Intrinsics.checkNotNullParameter(property, "property");
      if (Intrinsics.areEqual("TouchCapture", property)) {
         this.updateButton();
         Function1<? super Boolean, Unit> listener = this.touchCaptureListener;
         if (listener != null) {
            // The listener gets the flag as read from the camera settings after the change.
            listener.invoke(this.cameraController.isTouchCapture());
         }
      }

   }

   @BindPref("p_tool_touch_capture")
   public final void updateToolTouchCapturePreference(boolean enabled) {
      // The binder's first false matches the initial false and does nothing. Only real transitions
      // act, and the flag is stored after attach or removeButton returns.
      if (enabled != this.touchCaptureEnabled) {
         if (enabled) {
            this.attach();
         } else {
            this.removeButton();
         }
      }

      this.touchCaptureEnabled = enabled;
   }

   public TouchCaptureButtonController(ViewGroup container, CameraSettings2 cameraController) {
      Intrinsics.checkNotNullParameter(container, "container");
      Intrinsics.checkNotNullParameter(cameraController, "cameraController");
      this.container = container;
      this.cameraController = cameraController;
      // Binding in the constructor means a stored true attaches the controller before the
      // constructor returns.
      PreferenceBinder.bind(container.getContext(), this);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}

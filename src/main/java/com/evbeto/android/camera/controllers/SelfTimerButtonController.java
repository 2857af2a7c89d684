/*
 * Shows a self-timer button in a container while the self-timer tool preference is on, and changes
 * the camera's self-timer delay through it. The preference setter calls attach, which registers
 * for camera property changes and posts inflation of the button to the UI thread, or removeButton,
 * which takes the view out and unregisters. A tap steps the delay through 0, 3000 and 10000 ms,
 * and a long press sets it to 0. The resulting "SelfTimer" property change refreshes the icon and
 * description and informs the optional SelfTimerListener. The delay itself lives only in
 * CameraSettings2 and is read back each time.
 */
package com.evbeto.android.camera.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.OnPropertyChangedListener;

import kotlin.Unit;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import threading.UiThread;

import app.changelog.AnalyticsLogger;
import app.changelog.ViewExtensions;

public final class SelfTimerButtonController implements OnPropertyChangedListener {
   private final ViewGroup container;
   private final CameraSettings2 cameraController;
   /**
    * The last preference value applied; updateToolSelfTimerPreference compares against it so that
    * attach and removeButton run only on a change.
    */
   private boolean selfTimerEnabled;
   /**
    * Null until the posted setup runs, so updateButtonImage and the announcement in
    * toggleSelfTimer skip work before then.
    */
   private ImageView selfTimerButton;
   private SelfTimerButtonController.SelfTimerListener selfTimerListener;

   static {
      new SelfTimerButtonController.Companion((DefaultConstructorMarker)null);
   }

   /**
    * Runs on the UI thread, posted by attach. Inflating with attachToRoot true adds the layout to
    * the container, and the button is then looked up by id; a missing button throws. The image is
    * set last, so it shows the current delay even though earlier property changes found no button.
    */
   private static final void setupButton(SelfTimerButtonController controller) {
      Intrinsics.checkNotNullParameter(controller, "this$0");
      LayoutInflater.from(controller.container.getContext()).inflate(R.layout.controls_tertiary_self_timer, controller.container, true);
      ImageView button = (ImageView)controller.container.findViewById(R.id.cSelfTimer);
      controller.selfTimerButton = button;
      Unit result;
      if (button != null) {
         button.setOnClickListener(view -> onButtonClick(controller, view));
         button.setOnLongClickListener(view -> onButtonLongClick(controller, view));
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      if (result == null) {
         throw new RuntimeException("The layout 'controls_tertiary_self_timer' didn't contain the button with id 'cSelfTimer'");
      }
      controller.updateButtonImage();
   }

   private static final void onButtonClick(SelfTimerButtonController controller, View view) {
      Intrinsics.checkNotNullParameter(controller, "this$0");
      controller.toggleSelfTimer();
   }

   private static final boolean onButtonLongClick(SelfTimerButtonController controller, View view) {
      Intrinsics.checkNotNullParameter(controller, "this$0");
      return controller.resetSelfTimer();
   }

   /**
    * Any value other than 0, 3000 or 10000 gets the off description, the same fallback getIconRes
    * uses for the icon.
    */
   private final int getAccessibilityStringRes() {
      int resId;
      switch(this.cameraController.getSelfTimer()) {
      case 0:
         resId = R.string.accessibility_self_timer_off;
         break;
      case 3000:
         resId = R.string.accessibility_self_timer_3s;
         break;
      case 10000:
         resId = R.string.accessibility_self_timer_10s;
         break;
      default:
         resId = R.string.accessibility_self_timer_off;
      }

      return resId;
   }

   private final int getIconRes() {
      int resId;
      switch(this.cameraController.getSelfTimer()) {
      case 0:
         resId = R.drawable.ic_selftimer_off;
         break;
      case 3000:
         resId = R.drawable.ic_selftimer_3s;
         break;
      case 10000:
         resId = R.drawable.ic_selftimer_10s;
         break;
      default:
         resId = R.drawable.ic_selftimer_off;
      }

      return resId;
   }

   // Cycles off -> 3 s -> 10 s -> off
   private final void toggleSelfTimer() {
      int newTime;
      // An unknown delay restarts at 0. Example: 3000 becomes 10000, and the announcement reads
      // the setting again after setSelfTimer, so it describes 10 s. The icon is not set here; it
      // follows from the property-change callback.
      switch(this.cameraController.getSelfTimer()) {
      case 0:
         newTime = 3000;
         break;
      case 3000:
         newTime = 10000;
         break;
      case 10000:
         newTime = 0;
         break;
      default:
         newTime = 0;
      }

      this.cameraController.setSelfTimer(newTime);
      ImageView button = this.selfTimerButton;
      if (button != null) {
         ViewExtensions.announceText(button, this.getAccessibilityStringRes());
      }

      AnalyticsLogger.log("event:selfTimerButtonClicked time=" + newTime);
   }

   /**
    * Returning true consumes the long press, so Android does not deliver a click afterwards and
    * the cycle is not advanced.
    */
   private final boolean resetSelfTimer() {
      this.cameraController.setSelfTimer(0);
      AnalyticsLogger.log("event:selfTimerButtonReset");
      return true;
   }

   private final void updateButtonImage() {
      ImageView button = this.selfTimerButton;
      if (button != null) {
         button.setImageResource(this.getIconRes());
         ViewExtensions.setContentDescriptionRes(button, this.getAccessibilityStringRes());
      }

   }

   public final void attach() {
      // The property listener is registered immediately, while the button is created later on the
      // UI thread; changes in between reach only the null-button checks.
      this.cameraController.addOnPropertyChangedListener(this);
      UiThread.post(() -> setupButton(this));
   }

   public final void detach() {
      // Unbinding first stops later preference changes from attaching again. The button is removed
      // only while the tool is enabled, and selfTimerEnabled itself is left as it was.
      PreferenceBinder.unbind(this);
      if (this.selfTimerEnabled) {
         this.removeButton();
      }

   }

   @Override
   public void onPropertyChanged(Object obj, String property) {
      Intrinsics.checkNotNullParameter(obj, "obj");
      Intrinsics.checkNotNullParameter(property, "property");
      // Only the "SelfTimer" property is handled, and the listener receives the delay in
      // milliseconds as read from the camera settings.
      if (Intrinsics.areEqual("SelfTimer", property)) {
         this.updateButtonImage();
         SelfTimerButtonController.SelfTimerListener listener = this.selfTimerListener;
         if (listener != null) {
            Intrinsics.checkNotNull(listener);
            listener.onSelfTimerChanged(this.cameraController.getSelfTimer());
         }
      }

   }

   public final void removeButton() {
      // Unregistering here pairs with the registration in attach.
      this.container.removeView(this.selfTimerButton);
      this.cameraController.removeOnPropertyChangedListener(this);
   }

   @BindPref("p_tool_self_timer")
   public final void updateToolSelfTimerPreference(boolean enabled) {
      // The binder's first delivery of false matches the initial false and does nothing. Only real
      // transitions call attach or removeButton, and the flag is stored afterwards.
      if (enabled != this.selfTimerEnabled) {
         if (enabled) {
            this.attach();
         } else {
            this.removeButton();
         }
      }

      this.selfTimerEnabled = enabled;
   }

   public SelfTimerButtonController(ViewGroup container, CameraSettings2 cameraController) {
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

   public interface SelfTimerListener {
      void onSelfTimerChanged(int selfTimer);
   }
}

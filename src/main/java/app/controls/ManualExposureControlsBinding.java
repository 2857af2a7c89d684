/*
 * Binds the manual exposure layout controls_exposure_manual. inflate creates it and optionally
 * adds it to a parent. bind requires a FrameLayout container and an exposure parameter scroller
 * before building the holder. The holder keeps the LinearLayout root, exposed through
 * getRootLayout, and the scroller as a public field, and a missing id produces a
 * NullPointerException naming it.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;

public final class ManualExposureControlsBinding {
   private final LinearLayout rootLayout;
   public final ParameterScrollerView exposureParameterScrollerView;

   /**
    * controlMainContainer and controlsExposureManual are required at bind time but not stored, so
    * only the scroller and the root outlive construction.
    */
   private ManualExposureControlsBinding(
      @NonNull LinearLayout rootView,
      @NonNull FrameLayout controlMainContainer,
      @NonNull ParameterScrollerView exposureParameterScrollerView,
      @NonNull LinearLayout controlsExposureManual
   ) {
      this.rootLayout = rootView;
      this.exposureParameterScrollerView = exposureParameterScrollerView;
   }

   @NonNull
   public LinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public static ManualExposureControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // Inflating against parent without attaching gives the root parent-derived layout params.
      // addView below then attaches it only when attachToParent is true, and the returned binding
      // is the same either way.
      final View root = inflater.inflate(R.layout.controls_exposure_manual, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return ManualExposureControlsBinding.bind(root);
   }

   @NonNull
   public static ManualExposureControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         id = R.id.controlMainContainer;
         FrameLayout controlMainContainer = ViewBindings.findChildViewById(rootView, id);
         if (controlMainContainer == null) {
            break missingId;
         }

         id = R.id.exposureParameterScrollerView;
         ParameterScrollerView exposureParameterScrollerView = ViewBindings.findChildViewById(rootView, id);
         if (exposureParameterScrollerView == null) {
            break missingId;
         }

         // Cast after both lookups, so a non-LinearLayout root that has both ids fails here with
         // ClassCastException.
         final LinearLayout _rootView = (LinearLayout) rootView;

         return new ManualExposureControlsBinding(_rootView, controlMainContainer, exposureParameterScrollerView, _rootView);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

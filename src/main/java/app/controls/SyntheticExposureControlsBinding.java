/*
 * Binds the synthetic exposure layout controls_exposure_synthetic, whose root is an
 * OrientationLinearLayout. inflate builds it and optionally adds it to a parent. bind then casts
 * the root, requires a parameter scroller, a lengths LinearLayout and its vertical header, and
 * builds the holder. Only the scroller is kept, and the class has no accessor for the root, so
 * callers must hold on to the view passed to bind or returned by inflation.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.layouts.OrientationLinearLayout;
import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import de.dalrinia.android.commonui.views.DynamicVerticalTextView;

public final class SyntheticExposureControlsBinding {
   public final ParameterScrollerView parameterScrollerView;

   /**
    * Receives the root twice plus two layout views, but assigns only parameterScrollerView.
    */
   private SyntheticExposureControlsBinding(
      @NonNull OrientationLinearLayout rootView,
      @NonNull OrientationLinearLayout controlsExposureSynthetic,
      @NonNull ParameterScrollerView parameterScrollerView,
      @NonNull LinearLayout layoutLegacyExposureLengths,
      @NonNull DynamicVerticalTextView legacyExposureLengthsHeader
   ) {
      this.parameterScrollerView = parameterScrollerView;
   }

   @NonNull
   public static SyntheticExposureControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // Inflating against parent without attaching gives the root parent-derived layout params;
      // attaching is left to attachToParent.
      final View root = inflater.inflate(R.layout.controls_exposure_synthetic, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return SyntheticExposureControlsBinding.bind(root);
   }

   @NonNull
   public static SyntheticExposureControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         // The root cast comes before any lookup, so a root of another class fails with
         // ClassCastException ahead of any missing-id error.
         final OrientationLinearLayout _rootView = (OrientationLinearLayout) rootView;

         // These three ids are the same ones LegacyExposureControlsBinding reads, resolved here
         // under this binding's root.
         id = R.id.exposureLegacyParameterScrollerView;
         ParameterScrollerView parameterScrollerView = ViewBindings.findChildViewById(rootView, id);
         if (parameterScrollerView == null) {
            break missingId;
         }

         id = R.id.layoutLegacyExposureLengths;
         LinearLayout layoutLegacyExposureLengths = ViewBindings.findChildViewById(rootView, id);
         if (layoutLegacyExposureLengths == null) {
            break missingId;
         }

         id = R.id.legacyExposureLengthsHeader;
         DynamicVerticalTextView legacyExposureLengthsHeader = ViewBindings.findChildViewById(rootView, id);
         if (legacyExposureLengthsHeader == null) {
            break missingId;
         }

         return new SyntheticExposureControlsBinding(_rootView, _rootView, parameterScrollerView, layoutLegacyExposureLengths, legacyExposureLengthsHeader);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

/*
 * Binds the legacy exposure layout, whose root is an OrientationLinearLayout holding a parameter
 * scroller, two LinearLayout sections and two vertical text headers. inflate builds
 * controls_exposure_legacy and optionally adds it to a parent before calling bind. bind casts the
 * root first, then checks five ids in order and throws a NullPointerException naming the first
 * missing one. Only the root and the scroller survive in the holder, and getRootLayout and getRoot
 * return the same object.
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

public final class LegacyExposureControlsBinding {
   /**
    * Set once from the cast root and returned unchanged by both getters.
    */
   private final OrientationLinearLayout rootLayout;
   public final ParameterScrollerView legacyParameterScrollerView;

   /**
    * Seven views are received but two are stored; the sections and headers matter only in that
    * bind refuses to build a holder without them.
    */
   private LegacyExposureControlsBinding(
      @NonNull OrientationLinearLayout rootView,
      @NonNull OrientationLinearLayout controlsLegacyExposure,
      @NonNull ParameterScrollerView legacyParameterScrollerView,
      @NonNull LinearLayout layoutLegacyExposureLengths,
      @NonNull LinearLayout layoutLegacyExposurePresets,
      @NonNull DynamicVerticalTextView legacyExposureLengthsHeader,
      @NonNull DynamicVerticalTextView legacyExposurePresetsHeader
   ) {
      this.rootLayout = rootView;
      this.legacyParameterScrollerView = legacyParameterScrollerView;
   }

   @NonNull
   public OrientationLinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public OrientationLinearLayout getRoot() {
      return rootLayout;
   }

   @NonNull
   public static LegacyExposureControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // The parent is given for layout params only; attaching happens in the branch below, so
      // attachToParent alone decides it.
      final View root = inflater.inflate(R.layout.controls_exposure_legacy, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return LegacyExposureControlsBinding.bind(root);
   }

   @NonNull
   public static LegacyExposureControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         // The cast runs before any lookup, so a root of another type raises ClassCastException
         // before any missing id could be reported.
         final OrientationLinearLayout _rootView = (OrientationLinearLayout) rootView;

         // The scroller is found under the id exposureLegacyParameterScrollerView.
         // SyntheticExposureControlsBinding reads the same id under its own root.
         id = R.id.exposureLegacyParameterScrollerView;
         ParameterScrollerView legacyParameterScrollerView = ViewBindings.findChildViewById(rootView, id);
         if (legacyParameterScrollerView == null) {
            break missingId;
         }

         id = R.id.layoutLegacyExposureLengths;
         LinearLayout layoutLegacyExposureLengths = ViewBindings.findChildViewById(rootView, id);
         if (layoutLegacyExposureLengths == null) {
            break missingId;
         }

         id = R.id.layoutLegacyExposurePresets;
         LinearLayout layoutLegacyExposurePresets = ViewBindings.findChildViewById(rootView, id);
         if (layoutLegacyExposurePresets == null) {
            break missingId;
         }

         id = R.id.legacyExposureLengthsHeader;
         DynamicVerticalTextView legacyExposureLengthsHeader = ViewBindings.findChildViewById(rootView, id);
         if (legacyExposureLengthsHeader == null) {
            break missingId;
         }

         id = R.id.legacyExposurePresetsHeader;
         DynamicVerticalTextView legacyExposurePresetsHeader = ViewBindings.findChildViewById(rootView, id);
         if (legacyExposurePresetsHeader == null) {
            break missingId;
         }

         // _rootView fills both the rootView and controlsLegacyExposure parameters, so both refer
         // to one view.
         return new LegacyExposureControlsBinding(_rootView, _rootView, legacyParameterScrollerView, layoutLegacyExposureLengths, layoutLegacyExposurePresets, legacyExposureLengthsHeader, legacyExposurePresetsHeader);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

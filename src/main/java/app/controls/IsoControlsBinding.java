/*
 * Binds the ISO controls layout. inflate builds controls_iso, optionally attaches it to a parent,
 * and hands the root to bind. bind requires a FrameLayout container and the ISO parameter scroller
 * before building the holder. Only the LinearLayout root and the scroller are kept, reachable
 * through getRootLayout and the public field.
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

public final class IsoControlsBinding {
   private final LinearLayout rootLayout;
   public final ParameterScrollerView isoParameterScrollerView;

   private IsoControlsBinding(
      @NonNull LinearLayout rootView,
      @NonNull FrameLayout controlMainContainer,
      @NonNull ParameterScrollerView isoParameterScrollerView,
      @NonNull LinearLayout controlsIso
   ) {
      this.rootLayout = rootView;
      this.isoParameterScrollerView = isoParameterScrollerView;
   }

   @NonNull
   public LinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public static IsoControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // Passing parent with attachToRoot false lets the inflater create layout params for the root
      // from parent, while the add itself is left to the following branch.
      final View root = inflater.inflate(R.layout.controls_iso, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return IsoControlsBinding.bind(root);
   }

   @NonNull
   public static IsoControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         id = R.id.controlMainContainer;
         // The container must exist even though the holder does not keep it, so removing it from
         // the layout makes bind throw.
         FrameLayout controlMainContainer = ViewBindings.findChildViewById(rootView, id);
         if (controlMainContainer == null) {
            break missingId;
         }

         id = R.id.isoParameterScrollerView;
         ParameterScrollerView isoParameterScrollerView = ViewBindings.findChildViewById(rootView, id);
         if (isoParameterScrollerView == null) {
            break missingId;
         }

         // This cast comes after both lookups, so a root that is not a LinearLayout and also lacks
         // an id still fails with the NullPointerException first.
         final LinearLayout _rootView = (LinearLayout) rootView;

         return new IsoControlsBinding(_rootView, controlMainContainer, isoParameterScrollerView, _rootView);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

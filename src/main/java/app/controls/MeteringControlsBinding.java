/*
 * Binds the metering controls layout. inflate builds controls_metering, optionally adds it to a
 * parent, and calls bind. bind only checks that a controlMainContainer view exists before casting
 * the root to LinearLayout. The holder keeps just that root, available from getRootLayout.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;

public final class MeteringControlsBinding {
   private final LinearLayout rootLayout;

   private MeteringControlsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View controlMainContainer,
      @NonNull LinearLayout controlsMetering
   ) {
      this.rootLayout = rootView;
   }

   @NonNull
   public LinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public static MeteringControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      final View root = inflater.inflate(R.layout.controls_metering, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return MeteringControlsBinding.bind(root);
   }

   @NonNull
   public static MeteringControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         id = R.id.controlMainContainer;
         // Typed as plain View, so any view class carrying this id satisfies the check; a missing
         // one sends control to the exception.
         View controlMainContainer = ViewBindings.findChildViewById(rootView, id);
         if (controlMainContainer == null) {
            break missingId;
         }

         // Reached only after the container is found, so a root of another class throws
         // ClassCastException here and not earlier.
         final LinearLayout _rootView = (LinearLayout) rootView;

         return new MeteringControlsBinding(_rootView, controlMainContainer, _rootView);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

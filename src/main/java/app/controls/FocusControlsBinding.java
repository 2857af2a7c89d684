/*
 * Binds the focus controls layout. inflate builds controls_focus, optionally adds it to a parent,
 * and passes the root to bind. bind locates the view switcher and the manual focus scroller and
 * hands the scroller to ManualFocusControlBinding. The holder exposes the switcher, the nested
 * manual focus binding and the LinearLayout root, and any missing id ends in a
 * NullPointerException naming it.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;

public final class FocusControlsBinding {
   private final LinearLayout rootLayout;
   public final ViewSwitcher controlMainContainer;
   public final ManualFocusControlBinding manualFocus;

   private FocusControlsBinding(
      @NonNull LinearLayout rootView,
      @NonNull ViewSwitcher controlMainContainer,
      @NonNull LinearLayout controlsFocus,
      @NonNull ManualFocusControlBinding manualFocus
   ) {
      this.rootLayout = rootView;
      this.controlMainContainer = controlMainContainer;
      this.manualFocus = manualFocus;
   }

   @NonNull
   public LinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public static FocusControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false still passes parent, so the root receives layout params
      // generated by that parent; the manual addView then attaches it only when asked.
      final View root = inflater.inflate(R.layout.controls_focus, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return FocusControlsBinding.bind(root);
   }

   @NonNull
   public static FocusControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         id = R.id.controlMainContainer;
         ViewSwitcher controlMainContainer = ViewBindings.findChildViewById(rootView, id);
         if (controlMainContainer == null) {
            break missingId;
         }

         // The cast sits after the first lookup, so a root without controlMainContainer reports
         // the missing id before a non-LinearLayout root could raise ClassCastException.
         final LinearLayout _rootView = (LinearLayout) rootView;

         id = R.id.manualFocusParameterScrollerView;
         View manualFocus = ViewBindings.findChildViewById(rootView, id);
         if (manualFocus == null) {
            break missingId;
         }
         // The nested bind receives the found view itself, which must be a ParameterScrollerView,
         // or the cast inside ManualFocusControlBinding fails.
         ManualFocusControlBinding binding_manualFocus = ManualFocusControlBinding.bind(manualFocus);

         // The root is passed twice, as rootView and as the controlsFocus argument, so both refer
         // to the same LinearLayout.
         return new FocusControlsBinding(_rootView, controlMainContainer, _rootView, binding_manualFocus);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

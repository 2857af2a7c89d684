/*
 * Binds the white balance controls layout. inflate builds controls_white_balance and optionally
 * adds it to a parent. bind finds the view switcher and the manual white balance scroller,
 * wrapping the scroller in ManualWhiteBalanceControlBinding. The holder exposes the switcher, the
 * nested binding and the LinearLayout root, which getRootLayout and getRoot both return. Missing
 * ids raise a NullPointerException naming the first one absent.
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

public final class WhiteBalanceControlsBinding {
   private final LinearLayout rootLayout;
   public final ViewSwitcher controlMainContainer;
   public final ManualWhiteBalanceControlBinding manualWhiteBalance;

   private WhiteBalanceControlsBinding(
      @NonNull LinearLayout rootView,
      @NonNull ViewSwitcher controlMainContainer,
      @NonNull LinearLayout controlsWhiteBalance,
      @NonNull ManualWhiteBalanceControlBinding manualWhiteBalance
   ) {
      this.rootLayout = rootView;
      this.controlMainContainer = controlMainContainer;
      this.manualWhiteBalance = manualWhiteBalance;
   }

   @NonNull
   public LinearLayout getRootLayout() {
      return rootLayout;
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootLayout;
   }

   @NonNull
   public static WhiteBalanceControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // parent supplies layout params during inflation, while attachment is deferred to the branch
      // below.
      final View root = inflater.inflate(R.layout.controls_white_balance, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return WhiteBalanceControlsBinding.bind(root);
   }

   @NonNull
   public static WhiteBalanceControlsBinding bind(@NonNull View rootView) {
      // Leaving the block early reports the id that was looked up last.
      int id;
      missingId: {
         id = R.id.controlMainContainer;
         ViewSwitcher controlMainContainer = ViewBindings.findChildViewById(rootView, id);
         if (controlMainContainer == null) {
            break missingId;
         }

         // Placed after the switcher lookup, so a missing controlMainContainer is reported before
         // a non-LinearLayout root can fail the cast.
         final LinearLayout _rootView = (LinearLayout) rootView;

         id = R.id.manualWhiteBalanceParameterScrollerView;
         View manualWhiteBalance = ViewBindings.findChildViewById(rootView, id);
         if (manualWhiteBalance == null) {
            break missingId;
         }
         // The nested bind casts this view to ParameterScrollerView, so the id must sit on a view
         // of that class itself, not on a container around it.
         ManualWhiteBalanceControlBinding binding_manualWhiteBalance = ManualWhiteBalanceControlBinding.bind(manualWhiteBalance);

         // _rootView is passed as both rootView and controlsWhiteBalance, so those two parameters
         // name one view.
         return new WhiteBalanceControlsBinding(_rootView, controlMainContainer, _rootView, binding_manualWhiteBalance);
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

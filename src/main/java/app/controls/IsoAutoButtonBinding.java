/*
 * Locates the automatic ISO button under a root view and stores it; bind returns the holder when
 * the button is present and otherwise throws a NullPointerException naming the resource id it
 * looked for.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class IsoAutoButtonBinding {
   public final CircularBackgroundHighlightImageButton cIsoAuto;

   private IsoAutoButtonBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cIsoAuto) {
     this.cIsoAuto = cIsoAuto;
   }

   @NonNull
  public static IsoAutoButtonBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      id = R.id.cIsoAuto;
      // The declared type is applied by an unchecked cast, so a view with this id but of another
      // class fails here with ClassCastException rather than with the missing-id message.
      CircularBackgroundHighlightImageButton cIsoAuto = ViewBindings.findChildViewById(rootView, id);
      if (cIsoAuto == null) {
        break missingId;
      }

      return new IsoAutoButtonBinding(rootView, cIsoAuto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

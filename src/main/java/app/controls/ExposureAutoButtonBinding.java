/*
 * Looks up the single auto-exposure button under a given root view and wraps it in an immutable
 * holder, failing fast with a NullPointerException that names the resource when the button is
 * absent.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class ExposureAutoButtonBinding {
   public final CircularBackgroundHighlightImageButton cExposureAuto;

   private ExposureAutoButtonBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cExposureAuto) {
     this.cExposureAuto = cExposureAuto;
   }

   @NonNull
  public static ExposureAutoButtonBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      id = R.id.cExposureAuto;
      // A null here sends control past the return to the exception path, so a holder is never
      // built around an absent button.
      CircularBackgroundHighlightImageButton cExposureAuto = ViewBindings.findChildViewById(rootView, id);
      if (cExposureAuto == null) {
        break missingId;
      }

      return new ExposureAutoButtonBinding(rootView, cExposureAuto);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

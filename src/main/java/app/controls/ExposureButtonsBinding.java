/*
 * Collects four exposure highlight buttons from a root view into public final fields. bind looks
 * them up one at a time in a fixed order and returns a holder only when all four are found.
 * Otherwise it throws a NullPointerException naming the first id that came back missing. The root
 * view is passed to the constructor but not kept.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.HighlightButton;

public final class ExposureButtonsBinding {
   public final HighlightButton cExposureAuto;

   public final HighlightButton cExposureLong;

   public final HighlightButton cExposureLongExtra;

   public final HighlightButton cExposureShort;

   /**
    * Only the four buttons are stored, so callers that need the root must keep their own reference
    * to the view passed to bind.
    */
   private ExposureButtonsBinding(@NonNull View rootView, @NonNull HighlightButton cExposureAuto,
       @NonNull HighlightButton cExposureLong, @NonNull HighlightButton cExposureLongExtra,
       @NonNull HighlightButton cExposureShort) {
     this.cExposureAuto = cExposureAuto;
     this.cExposureLong = cExposureLong;
     this.cExposureLongExtra = cExposureLongExtra;
     this.cExposureShort = cExposureShort;
   }

   @NonNull
  public static ExposureButtonsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      // Lookup order is auto, long, long extra, short. With both cExposureLong and cExposureShort
      // absent, the second lookup breaks out first and only cExposureLong is reported.
      id = R.id.cExposureAuto;
      HighlightButton cExposureAuto = ViewBindings.findChildViewById(rootView, id);
      if (cExposureAuto == null) {
        break missingId;
      }

      id = R.id.cExposureLong;
      HighlightButton cExposureLong = ViewBindings.findChildViewById(rootView, id);
      if (cExposureLong == null) {
        break missingId;
      }

      id = R.id.cExposureLongExtra;
      HighlightButton cExposureLongExtra = ViewBindings.findChildViewById(rootView, id);
      if (cExposureLongExtra == null) {
        break missingId;
      }

      id = R.id.cExposureShort;
      HighlightButton cExposureShort = ViewBindings.findChildViewById(rootView, id);
      if (cExposureShort == null) {
        break missingId;
      }

      return new ExposureButtonsBinding(rootView, cExposureAuto, cExposureLong, cExposureLongExtra,
          cExposureShort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Resolves four metering mode image buttons from a root view into public final fields. bind looks
 * up center, matrix, spot and touch in that order and builds the holder only when all four are
 * found. Otherwise it throws a NullPointerException with the resource name of the first absent id.
 * The root view goes to the private constructor but is not stored.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class MeteringModeButtonsBinding {
   public final CircularBackgroundHighlightImageButton cMeteringCenter;

   public final CircularBackgroundHighlightImageButton cMeteringMatrix;

   public final CircularBackgroundHighlightImageButton cMeteringSpot;

   public final CircularBackgroundHighlightImageButton cMeteringTouch;

   /**
    * Private, so instances come only from bind, and each field has been null-checked before
    * assignment.
    */
   private MeteringModeButtonsBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cMeteringCenter,
       @NonNull CircularBackgroundHighlightImageButton cMeteringMatrix,
       @NonNull CircularBackgroundHighlightImageButton cMeteringSpot,
       @NonNull CircularBackgroundHighlightImageButton cMeteringTouch) {
     this.cMeteringCenter = cMeteringCenter;
     this.cMeteringMatrix = cMeteringMatrix;
     this.cMeteringSpot = cMeteringSpot;
     this.cMeteringTouch = cMeteringTouch;
   }

   @NonNull
  public static MeteringModeButtonsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      // With spot and touch both absent, the third lookup breaks out first and only cMeteringSpot
      // appears in the message.
      id = R.id.cMeteringCenter;
      CircularBackgroundHighlightImageButton cMeteringCenter = ViewBindings.findChildViewById(rootView, id);
      if (cMeteringCenter == null) {
        break missingId;
      }

      id = R.id.cMeteringMatrix;
      CircularBackgroundHighlightImageButton cMeteringMatrix = ViewBindings.findChildViewById(rootView, id);
      if (cMeteringMatrix == null) {
        break missingId;
      }

      id = R.id.cMeteringSpot;
      CircularBackgroundHighlightImageButton cMeteringSpot = ViewBindings.findChildViewById(rootView, id);
      if (cMeteringSpot == null) {
        break missingId;
      }

      id = R.id.cMeteringTouch;
      CircularBackgroundHighlightImageButton cMeteringTouch = ViewBindings.findChildViewById(rootView, id);
      if (cMeteringTouch == null) {
        break missingId;
      }

      return new MeteringModeButtonsBinding(rootView, cMeteringCenter, cMeteringMatrix,
          cMeteringSpot, cMeteringTouch);
    }
    // id holds the id whose lookup returned null, since each reassignment directly precedes its
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

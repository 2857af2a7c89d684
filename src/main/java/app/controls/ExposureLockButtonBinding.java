/*
 * Finds the exposure lock button beneath a root view and holds it in a final field; bind either
 * returns a holder with a non-null button or throws a NullPointerException carrying the resource
 * name of the missing id.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class ExposureLockButtonBinding {
   public final CircularBackgroundHighlightImageButton cExposureLock;

   private ExposureLockButtonBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cExposureLock) {
     this.cExposureLock = cExposureLock;
   }

   @NonNull
  public static ExposureLockButtonBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      id = R.id.cExposureLock;
      // A null result skips the return, so a holder is never created without the lock button.
      CircularBackgroundHighlightImageButton cExposureLock = ViewBindings.findChildViewById(rootView, id);
      if (cExposureLock == null) {
        break missingId;
      }

      return new ExposureLockButtonBinding(rootView, cExposureLock);
    }
    // id can only hold R.id.cExposureLock here, the one id this method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

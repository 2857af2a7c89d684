/*
 * Pulls six focus mode image buttons out of a root view and keeps them in public final fields.
 * bind resolves auto, continuous, infinity, macro, manual and touch in that order. It stops at the
 * first id that is absent and throws a NullPointerException with its resource name. The holder is
 * built only after all six succeed, so every field is non-null once construction completes, and
 * the root view is used only during binding.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class FocusModeButtonsBinding {
   public final CircularBackgroundHighlightImageButton cFocusAuto;

   public final CircularBackgroundHighlightImageButton cFocusContinuous;

   public final CircularBackgroundHighlightImageButton cFocusInfinity;

   public final CircularBackgroundHighlightImageButton cFocusMacro;

   public final CircularBackgroundHighlightImageButton cFocusManual;

   public final CircularBackgroundHighlightImageButton cFocusTouch;

   /**
    * The constructor is private, so bind is the only way to obtain an instance, and every field it
    * assigns has already passed a null check.
    */
   private FocusModeButtonsBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cFocusAuto,
       @NonNull CircularBackgroundHighlightImageButton cFocusContinuous,
       @NonNull CircularBackgroundHighlightImageButton cFocusInfinity,
       @NonNull CircularBackgroundHighlightImageButton cFocusMacro,
       @NonNull CircularBackgroundHighlightImageButton cFocusManual,
       @NonNull CircularBackgroundHighlightImageButton cFocusTouch) {
     this.cFocusAuto = cFocusAuto;
     this.cFocusContinuous = cFocusContinuous;
     this.cFocusInfinity = cFocusInfinity;
     this.cFocusMacro = cFocusMacro;
     this.cFocusManual = cFocusManual;
     this.cFocusTouch = cFocusTouch;
   }

   @NonNull
  public static FocusModeButtonsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      // With six sequential lookups, a layout missing both cFocusMacro and cFocusTouch fails at
      // the fourth lookup and reports cFocusMacro; once that is present, a second bind reports
      // cFocusTouch.
      id = R.id.cFocusAuto;
      CircularBackgroundHighlightImageButton cFocusAuto = ViewBindings.findChildViewById(rootView, id);
      if (cFocusAuto == null) {
        break missingId;
      }

      id = R.id.cFocusContinuous;
      CircularBackgroundHighlightImageButton cFocusContinuous = ViewBindings.findChildViewById(rootView, id);
      if (cFocusContinuous == null) {
        break missingId;
      }

      id = R.id.cFocusInfinity;
      CircularBackgroundHighlightImageButton cFocusInfinity = ViewBindings.findChildViewById(rootView, id);
      if (cFocusInfinity == null) {
        break missingId;
      }

      id = R.id.cFocusMacro;
      CircularBackgroundHighlightImageButton cFocusMacro = ViewBindings.findChildViewById(rootView, id);
      if (cFocusMacro == null) {
        break missingId;
      }

      id = R.id.cFocusManual;
      CircularBackgroundHighlightImageButton cFocusManual = ViewBindings.findChildViewById(rootView, id);
      if (cFocusManual == null) {
        break missingId;
      }

      id = R.id.cFocusTouch;
      CircularBackgroundHighlightImageButton cFocusTouch = ViewBindings.findChildViewById(rootView, id);
      if (cFocusTouch == null) {
        break missingId;
      }

      return new FocusModeButtonsBinding(rootView, cFocusAuto, cFocusContinuous, cFocusInfinity,
          cFocusMacro, cFocusManual, cFocusTouch);
    }
    // Because id is reassigned directly before each lookup, it holds the id whose lookup just
    // failed when control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

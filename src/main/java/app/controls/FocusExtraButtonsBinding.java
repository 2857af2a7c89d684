/*
 * Gathers three focus image buttons and a Space placeholder from a root view into public final
 * fields. bind checks the four ids in a fixed order and builds the holder only when every one
 * resolves. The first absent id is turned into a NullPointerException message. The root view
 * reaches the constructor but is not stored.
 */
package app.controls;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class FocusExtraButtonsBinding {
   public final CircularBackgroundHighlightImageButton cFocusFaces;

   public final CircularBackgroundHighlightImageButton cFocusLock;

   public final CircularBackgroundHighlightImageButton cFocusManualReturn;

   /**
    * Typed as android.widget.Space, so the view with this id must be a Space or the assignment
    * from the generic findChildViewById fails with ClassCastException.
    */
   public final Space cFocusManualStub;

   private FocusExtraButtonsBinding(@NonNull View rootView,
       @NonNull CircularBackgroundHighlightImageButton cFocusFaces,
       @NonNull CircularBackgroundHighlightImageButton cFocusLock,
       @NonNull CircularBackgroundHighlightImageButton cFocusManualReturn,
       @NonNull Space cFocusManualStub) {
     this.cFocusFaces = cFocusFaces;
     this.cFocusLock = cFocusLock;
     this.cFocusManualReturn = cFocusManualReturn;
     this.cFocusManualStub = cFocusManualStub;
   }

   @NonNull
  public static FocusExtraButtonsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id that was looked up last.
    int id;
    missingId: {
      // Order is faces, lock, manual return, stub. If the lock button and the stub are both
      // missing, the break after the lock lookup fires first and the message names cFocusLock
      // only.
      id = R.id.cFocusFaces;
      CircularBackgroundHighlightImageButton cFocusFaces = ViewBindings.findChildViewById(rootView, id);
      if (cFocusFaces == null) {
        break missingId;
      }

      id = R.id.cFocusLock;
      CircularBackgroundHighlightImageButton cFocusLock = ViewBindings.findChildViewById(rootView, id);
      if (cFocusLock == null) {
        break missingId;
      }

      id = R.id.cFocusManualReturn;
      CircularBackgroundHighlightImageButton cFocusManualReturn = ViewBindings.findChildViewById(rootView, id);
      if (cFocusManualReturn == null) {
        break missingId;
      }

      id = R.id.cFocusManualStub;
      Space cFocusManualStub = ViewBindings.findChildViewById(rootView, id);
      if (cFocusManualStub == null) {
        break missingId;
      }

      return new FocusExtraButtonsBinding(rootView, cFocusFaces, cFocusLock, cFocusManualReturn,
          cFocusManualStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

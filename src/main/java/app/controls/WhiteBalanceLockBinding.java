/*
 * Finds two buttons, cWbManualReturn and cWhiteBalanceLock, under a root of any view type, and
 * throws a NullPointerException naming the first one that is missing.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

import androidx.viewbinding.ViewBindings;

public final class WhiteBalanceLockBinding {
  /**
   * Set from cWbManualReturn, while whiteBalanceLock below comes from cWhiteBalanceLock; both are
   * non-null in any instance built by bind.
   */
  public final CircularBackgroundHighlightImageButton manualReturn;

  public final CircularBackgroundHighlightImageButton whiteBalanceLock;

  private WhiteBalanceLockBinding(@NonNull View view,
      @NonNull CircularBackgroundHighlightImageButton manualReturn,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceLock) {
    this.manualReturn = manualReturn;
    this.whiteBalanceLock = whiteBalanceLock;
  }

  @NonNull
  public static WhiteBalanceLockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID is checked first, so if both IDs are missing the message names cWbManualReturn.
      id = R.id.cWbManualReturn;
      CircularBackgroundHighlightImageButton findViewById;
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.cWbManualReturn)) == null) {
        break missingId;
      }
      id = R.id.cWhiteBalanceLock;
      CircularBackgroundHighlightImageButton findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.cWhiteBalanceLock)) == null) {
        break missingId;
      }
      return new WhiteBalanceLockBinding((View) rootView, findViewById, findViewById2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

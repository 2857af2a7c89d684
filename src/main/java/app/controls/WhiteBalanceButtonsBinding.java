/*
 * Finds six white balance buttons under a root view and exposes them as fields. bind looks up
 * cWbAuto, cWbCloudy, cWbFluorescent, cWbIncandescent, cWbManual and cWbSunny in that order. The
 * first missing one ends the search with a NullPointerException naming it. The root is passed on
 * as a plain View, so no root type is required.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

import androidx.viewbinding.ViewBindings;

public final class WhiteBalanceButtonsBinding {
  /**
   * Each field is named for its ID after the cWb prefix, for example whiteBalanceSunny from
   * cWbSunny. None of them is null in an instance built by bind.
   */
  public final CircularBackgroundHighlightImageButton whiteBalanceAuto;

  public final CircularBackgroundHighlightImageButton whiteBalanceCloudy;

  public final CircularBackgroundHighlightImageButton whiteBalanceFluorescent;

  public final CircularBackgroundHighlightImageButton whiteBalanceIncandescent;

  public final CircularBackgroundHighlightImageButton whiteBalanceManual;

  public final CircularBackgroundHighlightImageButton whiteBalanceSunny;

  /**
   * view is the root, passed first; the buttons follow in lookup order.
   */
  private WhiteBalanceButtonsBinding(@NonNull View view,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceAuto,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceCloudy,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceFluorescent,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceIncandescent,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceManual,
      @NonNull CircularBackgroundHighlightImageButton whiteBalanceSunny) {
    this.whiteBalanceAuto = whiteBalanceAuto;
    this.whiteBalanceCloudy = whiteBalanceCloudy;
    this.whiteBalanceFluorescent = whiteBalanceFluorescent;
    this.whiteBalanceIncandescent = whiteBalanceIncandescent;
    this.whiteBalanceManual = whiteBalanceManual;
    this.whiteBalanceSunny = whiteBalanceSunny;
  }

  @NonNull
  public static WhiteBalanceButtonsBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; after a break it names the missing view.
    int id;
    missingId: {
      // Example: if cWbAuto and cWbCloudy exist but cWbFluorescent does not, id is left at
      // R.id.cWbFluorescent, the last three IDs are never searched, and the message ends with that
      // resource name.
      id = R.id.cWbAuto;
      CircularBackgroundHighlightImageButton findViewById;
      // A view with this ID but of another class fails with ClassCastException on this assignment,
      // not with the missing-view error.
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.cWbAuto)) == null) {
        break missingId;
      }
      id = R.id.cWbCloudy;
      CircularBackgroundHighlightImageButton findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.cWbCloudy)) == null) {
        break missingId;
      }
      id = R.id.cWbFluorescent;
      CircularBackgroundHighlightImageButton findViewById3;
      if ((findViewById3 = ViewBindings.findChildViewById(rootView, R.id.cWbFluorescent)) == null) {
        break missingId;
      }
      id = R.id.cWbIncandescent;
      CircularBackgroundHighlightImageButton findViewById4;
      if ((findViewById4 = ViewBindings.findChildViewById(rootView, R.id.cWbIncandescent)) == null) {
        break missingId;
      }
      id = R.id.cWbManual;
      CircularBackgroundHighlightImageButton findViewById5;
      if ((findViewById5 = ViewBindings.findChildViewById(rootView, R.id.cWbManual)) == null) {
        break missingId;
      }
      id = R.id.cWbSunny;
      CircularBackgroundHighlightImageButton findViewById6;
      if ((findViewById6 = ViewBindings.findChildViewById(rootView, R.id.cWbSunny)) == null) {
        break missingId;
      }
      return new WhiteBalanceButtonsBinding((View) rootView, findViewById, findViewById2, findViewById3, findViewById4, findViewById5, findViewById6);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Wraps a view that is itself a ParameterScrollerView, as WhiteBalanceControlsBinding passes it
 * in, and exposes it as parameterScrollerView without searching children.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;

public final class ManualWhiteBalanceControlBinding {
   public final ParameterScrollerView parameterScrollerView;

   private ManualWhiteBalanceControlBinding(@NonNull ParameterScrollerView rootView,
       @NonNull ParameterScrollerView parameterScrollerView) {
     this.parameterScrollerView = parameterScrollerView;
   }

   @NonNull
  public static ManualWhiteBalanceControlBinding bind(@NonNull View rootView) {
    // A null root is reported with the message rootView before the cast, which would otherwise let
    // null through because casting null does not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ParameterScrollerView parameterScrollerView = (ParameterScrollerView) rootView;

    return new ManualWhiteBalanceControlBinding((ParameterScrollerView) rootView, parameterScrollerView);
  }
}

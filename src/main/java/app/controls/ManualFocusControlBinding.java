/*
 * Wraps a view that is itself a ParameterScrollerView, as FocusControlsBinding passes it in for
 * manual focus, and exposes it as parameterScrollerView without any child lookup.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;

public final class ManualFocusControlBinding {
   public final ParameterScrollerView parameterScrollerView;

   private ManualFocusControlBinding(@NonNull ParameterScrollerView rootView,
       @NonNull ParameterScrollerView parameterScrollerView) {
     this.parameterScrollerView = parameterScrollerView;
   }

   @NonNull
  public static ManualFocusControlBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the scroller itself, so a view of any other class throws ClassCastException here
    // instead of the missing-view message.
    ParameterScrollerView parameterScrollerView = (ParameterScrollerView) rootView;

    return new ManualFocusControlBinding((ParameterScrollerView) rootView, parameterScrollerView);
  }
}

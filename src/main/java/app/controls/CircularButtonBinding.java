/*
 * Wraps a single view that must itself be a CircularBackgroundHighlightImageButton and makes no
 * child lookups; bind checks and casts the view, and getRoot hands the same object back.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;

public final class CircularButtonBinding {
  @NonNull
  private final CircularBackgroundHighlightImageButton rootView;

  private CircularButtonBinding(@NonNull CircularBackgroundHighlightImageButton rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public CircularBackgroundHighlightImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CircularButtonBinding bind(@NonNull View rootView) {
    // A null view is rejected with a NullPointerException whose message is just "rootView"; a
    // non-null view of another class fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CircularButtonBinding((CircularBackgroundHighlightImageButton) rootView);
  }
}

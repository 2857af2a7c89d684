/*
 * Inflates the mode_norlelia_settings_layout resource and wraps its root, which must be an
 * AutoOrientationFrameLayout. inflate builds the view and hands it to bind, which only checks and
 * casts it.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evbeto.android.camera.lite.R;

import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout;

public final class NorleliaLayoutBinding {
  @NonNull
  private final AutoOrientationFrameLayout rootView;

  private NorleliaLayoutBinding(@NonNull AutoOrientationFrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public AutoOrientationFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorleliaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The parent is passed only so the inflater can
    // use it for the root's layout parameters, and attaching is done below with addView.
    View root = inflater.inflate(R.layout.mode_norlelia_settings_layout, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NorleliaLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NorleliaLayoutBinding((AutoOrientationFrameLayout) rootView);
  }
}

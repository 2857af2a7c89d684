/*
 * Inflates mode_synthetic_type_settings_layout and wraps its root, which must be an
 * AutoOrientationFrameLayout. Both inflate overloads end in bind, which checks for null and casts.
 */
package app.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evbeto.android.camera.lite.R;

import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout;

public final class SyntheticTypeSettingsBinding {
  @NonNull
  private final AutoOrientationFrameLayout rootView;

  private SyntheticTypeSettingsBinding(@NonNull AutoOrientationFrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public AutoOrientationFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyntheticTypeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to take layout parameters from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyntheticTypeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mode_synthetic_type_settings_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyntheticTypeSettingsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SyntheticTypeSettingsBinding((AutoOrientationFrameLayout) rootView);
  }
}

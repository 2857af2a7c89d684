/*
 * Finds two radio buttons, under cSyntheticTypeFilm and cSyntheticTypeLightTrail, below a root
 * that must be a LinearLayout, and throws a NullPointerException naming the first ID that is
 * missing.
 */
package app.controls;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;

public final class SyntheticTypeBinding {
  /**
   * Though not annotated, both fields are non-null in any instance, since bind calls the
   * constructor only after both lookups have returned a view.
   */
  public final RadioButton filmType;

  public final RadioButton lightTrail;

  private SyntheticTypeBinding(@NonNull LinearLayout rootView, @NonNull RadioButton filmType,
      @NonNull RadioButton lightTrail) {
    this.filmType = filmType;
    this.lightTrail = lightTrail;
  }

  @NonNull
  public static SyntheticTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cSyntheticTypeFilm;
      RadioButton findViewById;
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.cSyntheticTypeFilm)) == null) {
        break missingId;
      }
      id = R.id.cSyntheticTypeLightTrail;
      RadioButton findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.cSyntheticTypeLightTrail)) == null) {
        break missingId;
      }
      // This cast is what makes LinearLayout a requirement for the root; any other type throws
      // ClassCastException here.
      return new SyntheticTypeBinding((LinearLayout) rootView, findViewById, findViewById2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Binds an ExposureBracketingControls instance to its layout. The constructor finds two
 * NumberPicker views and one StopsDisplay under a root view and stores them in the target's
 * fields. unbind() sets those fields to null and may be called only once per binding.
 */
package com.evbeto.android.camera.modes.exposurebracketing;

import android.view.View;

import butterknife.Unbinder;

import com.evbeto.android.camera.lite.R;
import com.shawnlin.numberpicker.NumberPicker;

import de.dalrinia.android.commonui.views.StopsDisplay;

import butterknife.internal.Utils;

public final class ExposureBracketingControls_ViewBinding implements Unbinder {
  private ExposureBracketingControls target;

  public ExposureBracketingControls_ViewBinding(ExposureBracketingControls target, View source) {
    this.target = target;

    // Each lookup fails during construction if the id is missing under source or the view has
    // another type; the quoted text names the field in that error.
    target.listPhotoNumber = Utils.findRequiredViewAsType(source, R.id.listPhotoNumber, "field 'listPhotoNumber'", NumberPicker.class);
    target.listStopIndex = Utils.findRequiredViewAsType(source, R.id.listStopIndex, "field 'listStopIndex'", NumberPicker.class);
    target.bracketingStopsDisplay = Utils.findRequiredViewAsType(source, R.id.bracketingStopsDisplay, "field 'bracketingStopsDisplay'", StopsDisplay.class);
  }

  @Override
  public void unbind() {
    ExposureBracketingControls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPhotoNumber = null;
    target.listStopIndex = null;
    target.bracketingStopsDisplay = null;
  }
}

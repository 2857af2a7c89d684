/*
 * Looks up the camera screen's views under a given root view and wraps them in one object. bind
 * searches for twenty-eight child IDs in a fixed order and casts the root itself to
 * InsetsFrameLayout. It builds the binding only after every lookup has succeeded. The first ID
 * that cannot be found stops the search with a NullPointerException naming that resource, so a
 * caller never gets a partly filled binding. The constructor is private, so bind is the only way
 * to get an instance.
 */
package app.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameralibrary.views.ThumbnailButtonView;

import de.dalrinia.android.commonui.insets.InsetsFrameLayout;
import de.dalrinia.android.commonui.layouts.AutoSpaceLinearLayout;
import de.dalrinia.android.commonui.layouts.OrientationFrameLayout;
import de.dalrinia.android.commonui.layouts.ZoomRockerLayout;
import de.dalrinia.android.commonui.views.CircularBackgroundHighlightImageButton;
import de.dalrinia.android.commonui.views.ControlButton;
import de.dalrinia.android.commonui.views.ElevationImageView;
import de.dalrinia.android.commonui.views.ShutterButton;

import androidx.viewbinding.ViewBindings;

public final class CameraScreenBinding {
  /**
   * Of all the views bind finds, the five control buttons (control_exposure, control_focus,
   * control_iso, control_metering, control_wb) are the ones kept as fields. They are marked
   * nullable, but bind passes each one only after a null check, so an instance built by bind holds
   * non-null values here.
   */
  @Nullable
  public final ControlButton controlExposure;

  @Nullable
  public final ControlButton controlFocus;

  @Nullable
  public final ControlButton controlIso;

  @Nullable
  public final ControlButton controlMetering;

  @Nullable
  public final ControlButton controlWb;

  /**
   * Parameters follow the lookup order in bind, with the root first; bind passes the same root
   * object as both rootView and rootLayout.
   */
  private CameraScreenBinding(@NonNull InsetsFrameLayout rootView,
      @Nullable ThumbnailButtonView galleryButton,
      @Nullable CircularBackgroundHighlightImageButton menuButton, @Nullable View menuStub,
      @Nullable CircularBackgroundHighlightImageButton multiCameraSwitchButton,
      @Nullable CircularBackgroundHighlightImageButton settingsButton,
      @Nullable CircularBackgroundHighlightImageButton switchCameraButton,
      @NonNull CameraView cameraView, @Nullable ControlButton controlExposure,
      @Nullable TextView controlExposureDisplay, @Nullable ControlButton controlFocus,
      @Nullable ElevationImageView controlFocusDisplay, @Nullable ControlButton controlIso,
      @Nullable TextView controlIsoDisplay, @Nullable ControlButton controlMetering,
      @Nullable ElevationImageView controlMeteringDisplay,
      @Nullable FrameLayout controlParamsContainer, @Nullable ControlButton controlWb,
      @Nullable ElevationImageView controlWbDisplay,
      @Nullable OrientationFrameLayout fragmentContainer,
      @Nullable ZoomRockerLayout lZoomRockerLayout,
      @Nullable AutoSpaceLinearLayout layoutTertiaryControls,
      @Nullable ConstraintLayout mainControls, @Nullable DrawerLayout mainLayer,
      @Nullable FrameLayout mainLayout, @NonNull InsetsFrameLayout rootLayout,
      @Nullable View shadowControlParams, @Nullable View shadowControlParams2,
      @Nullable View shadowRight, @Nullable ShutterButton shutterButton) {
    this.controlExposure = controlExposure;
    this.controlFocus = controlFocus;
    this.controlIso = controlIso;
    this.controlMetering = controlMetering;
    this.controlWb = controlWb;
  }

  @NonNull
  public static CameraScreenBinding bind(@NonNull View rootView) {
    // Holds the ID being searched for. It is set before each lookup so that, after a break, it
    // names the view that was missing.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; the only way out
    // without an exception is the return at the end of the block.
    missingId: {
      // Example trace: if cGallery and cMenu are found but cMenuStub is not, id is left at
      // R.id.cMenuStub and none of the later IDs is searched.
      id = R.id.cGallery;
      ThumbnailButtonView findViewById;
      // ViewBindings.findChildViewById returns null when no view with the ID is found under the
      // root. Its generic result is cast to the declared variable type, so a view of another class
      // fails here with ClassCastException rather than with the missing-view error.
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.cGallery)) == null) {
        break missingId;
      }
      id = R.id.cMenu;
      CircularBackgroundHighlightImageButton findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.cMenu)) == null) {
        break missingId;
      }
      id = R.id.cMenuStub;
      android.view.View findViewById3;
      if ((findViewById3 = ViewBindings.findChildViewById(rootView, R.id.cMenuStub)) == null) {
        break missingId;
      }
      id = R.id.cMultiCameraSwitch;
      CircularBackgroundHighlightImageButton findViewById4;
      if ((findViewById4 = ViewBindings.findChildViewById(rootView, R.id.cMultiCameraSwitch)) == null) {
        break missingId;
      }
      id = R.id.cSettings;
      CircularBackgroundHighlightImageButton findViewById5;
      if ((findViewById5 = ViewBindings.findChildViewById(rootView, R.id.cSettings)) == null) {
        break missingId;
      }
      id = R.id.cSwitchCamera;
      CircularBackgroundHighlightImageButton findViewById6;
      if ((findViewById6 = ViewBindings.findChildViewById(rootView, R.id.cSwitchCamera)) == null) {
        break missingId;
      }
      // Along with the root, the camera view is the only constructor parameter marked non-null;
      // its presence check is the same as for the nullable ones.
      id = R.id.cameraView;
      CameraView findViewById7;
      if ((findViewById7 = ViewBindings.findChildViewById(rootView, R.id.cameraView)) == null) {
        break missingId;
      }
      id = R.id.control_exposure;
      ControlButton findViewById8;
      if ((findViewById8 = ViewBindings.findChildViewById(rootView, R.id.control_exposure)) == null) {
        break missingId;
      }
      id = R.id.control_exposure_display;
      TextView findViewById9;
      if ((findViewById9 = ViewBindings.findChildViewById(rootView, R.id.control_exposure_display)) == null) {
        break missingId;
      }
      id = R.id.control_focus;
      ControlButton findViewById10;
      if ((findViewById10 = ViewBindings.findChildViewById(rootView, R.id.control_focus)) == null) {
        break missingId;
      }
      id = R.id.control_focus_display;
      ElevationImageView findViewById11;
      if ((findViewById11 = ViewBindings.findChildViewById(rootView, R.id.control_focus_display)) == null) {
        break missingId;
      }
      id = R.id.control_iso;
      ControlButton findViewById12;
      if ((findViewById12 = ViewBindings.findChildViewById(rootView, R.id.control_iso)) == null) {
        break missingId;
      }
      id = R.id.control_iso_display;
      TextView findViewById13;
      if ((findViewById13 = ViewBindings.findChildViewById(rootView, R.id.control_iso_display)) == null) {
        break missingId;
      }
      id = R.id.control_metering;
      ControlButton findViewById14;
      if ((findViewById14 = ViewBindings.findChildViewById(rootView, R.id.control_metering)) == null) {
        break missingId;
      }
      id = R.id.control_metering_display;
      ElevationImageView findViewById15;
      if ((findViewById15 = ViewBindings.findChildViewById(rootView, R.id.control_metering_display)) == null) {
        break missingId;
      }
      id = R.id.controlParamsContainer;
      FrameLayout findViewById16;
      if ((findViewById16 = ViewBindings.findChildViewById(rootView, R.id.controlParamsContainer)) == null) {
        break missingId;
      }
      id = R.id.control_wb;
      ControlButton findViewById17;
      if ((findViewById17 = ViewBindings.findChildViewById(rootView, R.id.control_wb)) == null) {
        break missingId;
      }
      id = R.id.control_wb_display;
      ElevationImageView findViewById18;
      if ((findViewById18 = ViewBindings.findChildViewById(rootView, R.id.control_wb_display)) == null) {
        break missingId;
      }
      id = R.id.fragment_container;
      OrientationFrameLayout findViewById19;
      if ((findViewById19 = ViewBindings.findChildViewById(rootView, R.id.fragment_container)) == null) {
        break missingId;
      }
      id = R.id.lZoomRockerLayout;
      ZoomRockerLayout findViewById20;
      if ((findViewById20 = ViewBindings.findChildViewById(rootView, R.id.lZoomRockerLayout)) == null) {
        break missingId;
      }
      id = R.id.layoutTertiaryControls;
      AutoSpaceLinearLayout findViewById21;
      if ((findViewById21 = ViewBindings.findChildViewById(rootView, R.id.layoutTertiaryControls)) == null) {
        break missingId;
      }
      id = R.id.main_controls;
      ConstraintLayout findViewById22;
      if ((findViewById22 = ViewBindings.findChildViewById(rootView, R.id.main_controls)) == null) {
        break missingId;
      }
      id = R.id.main_layer;
      DrawerLayout findViewById23;
      if ((findViewById23 = ViewBindings.findChildViewById(rootView, R.id.main_layer)) == null) {
        break missingId;
      }
      id = R.id.main_layout;
      FrameLayout findViewById24;
      if ((findViewById24 = ViewBindings.findChildViewById(rootView, R.id.main_layout)) == null) {
        break missingId;
      }
      // The root is cast only after the first twenty-four lookups succeed. A root that is not an
      // InsetsFrameLayout therefore raises ClassCastException here, while a missing earlier view
      // is reported first as a missing ID.
      InsetsFrameLayout rootLayout = (InsetsFrameLayout) rootView;
      id = R.id.shadowControlParams;
      android.view.View findViewById25;
      if ((findViewById25 = ViewBindings.findChildViewById(rootView, R.id.shadowControlParams)) == null) {
        break missingId;
      }
      id = R.id.shadowControlParams2;
      android.view.View findViewById26;
      if ((findViewById26 = ViewBindings.findChildViewById(rootView, R.id.shadowControlParams2)) == null) {
        break missingId;
      }
      id = R.id.shadowRight;
      android.view.View findViewById27;
      if ((findViewById27 = ViewBindings.findChildViewById(rootView, R.id.shadowRight)) == null) {
        break missingId;
      }
      // The shutter button is the last lookup, so reaching the return below means all twenty-eight
      // IDs were found.
      id = R.id.shutterButton;
      ShutterButton findViewById28;
      if ((findViewById28 = ViewBindings.findChildViewById(rootView, R.id.shutterButton)) == null) {
        break missingId;
      }
      // Arguments match the constructor parameter order; rootLayout fills both the first parameter
      // and the rootLayout parameter.
      return new CameraScreenBinding(rootLayout, findViewById, findViewById2, (View) findViewById3, findViewById4, findViewById5, findViewById6, findViewById7, findViewById8, findViewById9, findViewById10, findViewById11, findViewById12, findViewById13, findViewById14, findViewById15, findViewById16, findViewById17, findViewById18, findViewById19, findViewById20, findViewById21, findViewById22, findViewById23, findViewById24, rootLayout, (View) findViewById25, (View) findViewById26, (View) findViewById27, findViewById28);
    }
    // getResourceName turns the int ID into its full name in package:type/entry form, so for the
    // trace above the message ends in id/cMenuStub.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

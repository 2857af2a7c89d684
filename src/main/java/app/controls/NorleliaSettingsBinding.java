/*
 * Finds the norlelia settings controls under a root view: a mode spinner, four set buttons, four
 * row layouts and two nested bindings. bind searches eleven IDs in a fixed order and builds each
 * nested binding as soon as its view is found. It returns a binding only when all eleven lookups
 * succeed; the first failure throws a NullPointerException naming the missing ID.
 */
package app.controls;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the norlelia settings panel, whose root must be a LinearLayout. Two of its fields
 * are nested bindings built from views found under this root.
 */
public final class NorleliaSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the view found under R.id.cNorleliaOptionsMenu, which must itself be a
   * CircularBackgroundHighlightImageButton.
   */
  @NonNull
  public final CircularButtonBinding norleliaOptions;

  /**
   * The four buttons come from cSetPlaybackTime, cSetSecondsBetweenShots, cSetShootingDuration and
   * cSetTotalShots, and the four layouts from the lSet IDs with the same endings.
   */
  @NonNull
  public final Button setPlaybackTime;

  @NonNull
  public final Button setSecondsBetweenShots;

  @NonNull
  public final Button setShootingDuration;

  @NonNull
  public final Button setTotalShots;

  @NonNull
  public final LinearLayout playbackTimeLayout;

  @NonNull
  public final LinearLayout secondsBetweenShotsLayout;

  @NonNull
  public final LinearLayout shootingDurationLayout;

  @NonNull
  public final LinearLayout totalShotsLayout;

  /**
   * Built from the view under R.id.layoutSummary; its own fields are looked up under that view,
   * not under this root.
   */
  @NonNull
  public final NorleliaSummaryBinding summary;

  @NonNull
  public final Spinner modeSpinner;

  private NorleliaSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CircularButtonBinding norleliaOptions,
      @NonNull Button setPlaybackTime, @NonNull Button setSecondsBetweenShots,
      @NonNull Button setShootingDuration, @NonNull Button setTotalShots,
      @NonNull LinearLayout playbackTimeLayout, @NonNull LinearLayout secondsBetweenShotsLayout,
      @NonNull LinearLayout shootingDurationLayout, @NonNull LinearLayout totalShotsLayout,
      @NonNull NorleliaSummaryBinding summary, @NonNull Spinner modeSpinner) {
    this.rootView = rootView;
    this.norleliaOptions = norleliaOptions;
    this.setPlaybackTime = setPlaybackTime;
    this.setSecondsBetweenShots = setSecondsBetweenShots;
    this.setShootingDuration = setShootingDuration;
    this.setTotalShots = setTotalShots;
    this.playbackTimeLayout = playbackTimeLayout;
    this.secondsBetweenShotsLayout = secondsBetweenShotsLayout;
    this.shootingDurationLayout = shootingDurationLayout;
    this.totalShotsLayout = totalShotsLayout;
    this.summary = summary;
    this.modeSpinner = modeSpinner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorleliaSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; after a break it names the first view that was not found.
    int id;
    missingId: {
      id = R.id.cNorleliaOptionsMenu;
      android.view.View findViewById;
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.cNorleliaOptionsMenu)) == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a menu view of the wrong class fails
      // here with ClassCastException even if later views are also missing.
      CircularButtonBinding norleliaOptions = CircularButtonBinding.bind(findViewById);
      id = R.id.cSetPlaybackTime;
      Button findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.cSetPlaybackTime)) == null) {
        break missingId;
      }
      id = R.id.cSetSecondsBetweenShots;
      Button findViewById3;
      if ((findViewById3 = ViewBindings.findChildViewById(rootView, R.id.cSetSecondsBetweenShots)) == null) {
        break missingId;
      }
      id = R.id.cSetShootingDuration;
      Button findViewById4;
      if ((findViewById4 = ViewBindings.findChildViewById(rootView, R.id.cSetShootingDuration)) == null) {
        break missingId;
      }
      id = R.id.cSetTotalShots;
      Button findViewById5;
      if ((findViewById5 = ViewBindings.findChildViewById(rootView, R.id.cSetTotalShots)) == null) {
        break missingId;
      }
      id = R.id.lSetPlaybackTime;
      LinearLayout findViewById6;
      if ((findViewById6 = ViewBindings.findChildViewById(rootView, R.id.lSetPlaybackTime)) == null) {
        break missingId;
      }
      id = R.id.lSetSecondsBetweenShots;
      LinearLayout findViewById7;
      if ((findViewById7 = ViewBindings.findChildViewById(rootView, R.id.lSetSecondsBetweenShots)) == null) {
        break missingId;
      }
      id = R.id.lSetShootingDuration;
      LinearLayout findViewById8;
      if ((findViewById8 = ViewBindings.findChildViewById(rootView, R.id.lSetShootingDuration)) == null) {
        break missingId;
      }
      id = R.id.lSetTotalShots;
      LinearLayout findViewById9;
      if ((findViewById9 = ViewBindings.findChildViewById(rootView, R.id.lSetTotalShots)) == null) {
        break missingId;
      }
      id = R.id.layoutSummary;
      android.view.View findViewById10;
      if ((findViewById10 = ViewBindings.findChildViewById(rootView, R.id.layoutSummary)) == null) {
        break missingId;
      }
      // NorleliaSummaryBinding.bind searches its thirteen IDs under the summary view. If one of
      // them is missing, the message names that inner ID, and the remaining lookups here never
      // run.
      NorleliaSummaryBinding summary = NorleliaSummaryBinding.bind(findViewById10);
      id = R.id.sNorleliaMode;
      Spinner findViewById11;
      if ((findViewById11 = ViewBindings.findChildViewById(rootView, R.id.sNorleliaMode)) == null) {
        break missingId;
      }
      // The root is cast only after every lookup has passed, so a missing child is reported before
      // a wrong root type would be.
      return new NorleliaSettingsBinding((LinearLayout) rootView, norleliaOptions, findViewById2, findViewById3, findViewById4, findViewById5, findViewById6, findViewById7, findViewById8, findViewById9, summary, findViewById11);
    }
    // Example: if cSetTotalShots is missing, id still holds R.id.cSetTotalShots and the message
    // ends with its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

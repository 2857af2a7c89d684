/*
 * Finds the thirteen views of the norlelia summary panel under a given root: four icons, four row
 * layouts and five texts. bind looks the IDs up in that order and builds the binding only when all
 * of them are present. The first missing ID ends the search with a NullPointerException. The root
 * is cast to LinearLayout just before the constructor is called, so any other root type fails with
 * ClassCastException once all the children are found.
 */
package app.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evbeto.android.camera.lite.R;

import androidx.viewbinding.ViewBindings;

public final class NorleliaSummaryBinding {
  /**
   * Icon fields come from the i-prefixed IDs: endTimeIcon from iEndTime, intervalIcon from
   * iInterval, playbackTimeIcon from iPlaybackTime and totalShotsIcon from iTotalShots.
   */
  @NonNull
  public final ImageView endTimeIcon;

  @NonNull
  public final ImageView intervalIcon;

  @NonNull
  public final ImageView playbackTimeIcon;

  @NonNull
  public final ImageView totalShotsIcon;

  /**
   * Row layouts come from layoutEndTime, layoutInterval, layoutPlaybackTime and layoutTotalShots,
   * in the same order as the icons.
   */
  @NonNull
  public final LinearLayout endTimeLayout;

  @NonNull
  public final LinearLayout intervalLayout;

  @NonNull
  public final LinearLayout playbackTimeLayout;

  @NonNull
  public final LinearLayout totalShotsLayout;

  /**
   * Texts come from the t-prefixed IDs; intervalStorageSizeText, from tIntervalStorageSize, is the
   * only text field with no matching icon or layout field.
   */
  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final TextView intervalText;

  @NonNull
  public final TextView intervalStorageSizeText;

  @NonNull
  public final TextView playbackTimeText;

  @NonNull
  public final TextView totalShotsText;

  /**
   * The root comes first, then the views in the same order as the fields and the lookups in bind:
   * icons, layouts, texts.
   */
  private NorleliaSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView endTimeIcon, @NonNull ImageView intervalIcon,
      @NonNull ImageView playbackTimeIcon, @NonNull ImageView totalShotsIcon,
      @NonNull LinearLayout endTimeLayout, @NonNull LinearLayout intervalLayout,
      @NonNull LinearLayout playbackTimeLayout, @NonNull LinearLayout totalShotsLayout,
      @NonNull TextView endTimeText, @NonNull TextView intervalText,
      @NonNull TextView intervalStorageSizeText, @NonNull TextView playbackTimeText,
      @NonNull TextView totalShotsText) {
    this.endTimeIcon = endTimeIcon;
    this.intervalIcon = intervalIcon;
    this.playbackTimeIcon = playbackTimeIcon;
    this.totalShotsIcon = totalShotsIcon;
    this.endTimeLayout = endTimeLayout;
    this.intervalLayout = intervalLayout;
    this.playbackTimeLayout = playbackTimeLayout;
    this.totalShotsLayout = totalShotsLayout;
    this.endTimeText = endTimeText;
    this.intervalText = intervalText;
    this.intervalStorageSizeText = intervalStorageSizeText;
    this.playbackTimeText = playbackTimeText;
    this.totalShotsText = totalShotsText;
  }

  @NonNull
  public static NorleliaSummaryBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID of the first missing
    // view.
    int id;
    missingId: {
      // Example: if iEndTime through tInterval are all found but tIntervalStorageSize is not, id
      // is R.id.tIntervalStorageSize, and tPlaybackTime and tTotalShots are never searched.
      id = R.id.iEndTime;
      ImageView findViewById;
      // findChildViewById returns null when nothing under the root has this ID. A view of the
      // wrong class is not null and instead fails with ClassCastException on the assignment.
      if ((findViewById = ViewBindings.findChildViewById(rootView, R.id.iEndTime)) == null) {
        break missingId;
      }
      id = R.id.iInterval;
      ImageView findViewById2;
      if ((findViewById2 = ViewBindings.findChildViewById(rootView, R.id.iInterval)) == null) {
        break missingId;
      }
      id = R.id.iPlaybackTime;
      ImageView findViewById3;
      if ((findViewById3 = ViewBindings.findChildViewById(rootView, R.id.iPlaybackTime)) == null) {
        break missingId;
      }
      id = R.id.iTotalShots;
      ImageView findViewById4;
      if ((findViewById4 = ViewBindings.findChildViewById(rootView, R.id.iTotalShots)) == null) {
        break missingId;
      }
      id = R.id.layoutEndTime;
      LinearLayout findViewById5;
      if ((findViewById5 = ViewBindings.findChildViewById(rootView, R.id.layoutEndTime)) == null) {
        break missingId;
      }
      id = R.id.layoutInterval;
      LinearLayout findViewById6;
      if ((findViewById6 = ViewBindings.findChildViewById(rootView, R.id.layoutInterval)) == null) {
        break missingId;
      }
      id = R.id.layoutPlaybackTime;
      LinearLayout findViewById7;
      if ((findViewById7 = ViewBindings.findChildViewById(rootView, R.id.layoutPlaybackTime)) == null) {
        break missingId;
      }
      id = R.id.layoutTotalShots;
      LinearLayout findViewById8;
      if ((findViewById8 = ViewBindings.findChildViewById(rootView, R.id.layoutTotalShots)) == null) {
        break missingId;
      }
      id = R.id.tEndTime;
      TextView findViewById9;
      if ((findViewById9 = ViewBindings.findChildViewById(rootView, R.id.tEndTime)) == null) {
        break missingId;
      }
      id = R.id.tInterval;
      TextView findViewById10;
      if ((findViewById10 = ViewBindings.findChildViewById(rootView, R.id.tInterval)) == null) {
        break missingId;
      }
      id = R.id.tIntervalStorageSize;
      TextView findViewById11;
      if ((findViewById11 = ViewBindings.findChildViewById(rootView, R.id.tIntervalStorageSize)) == null) {
        break missingId;
      }
      id = R.id.tPlaybackTime;
      TextView findViewById12;
      if ((findViewById12 = ViewBindings.findChildViewById(rootView, R.id.tPlaybackTime)) == null) {
        break missingId;
      }
      id = R.id.tTotalShots;
      TextView findViewById13;
      if ((findViewById13 = ViewBindings.findChildViewById(rootView, R.id.tTotalShots)) == null) {
        break missingId;
      }
      // Reaching this return means all thirteen lookups succeeded.
      return new NorleliaSummaryBinding((LinearLayout) rootView, findViewById, findViewById2, findViewById3, findViewById4, findViewById5, findViewById6, findViewById7, findViewById8, findViewById9, findViewById10, findViewById11, findViewById12, findViewById13);
    }
    // When called from NorleliaSettingsBinding, this exception also propagates out of that
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

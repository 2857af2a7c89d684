/*
 * A holder that adds the icon badge; loading is the base's unchanged.
 */
package ui.holder;

import android.view.View;
import android.widget.ImageView;

import app.gallery.Drawables;
import app.media.MediaItem;

public class IconImageHolder extends BaseImageHolder {
  public IconImageHolder(View view) {
    super(view);
  }

  /**
   * Any value other than -1 makes the base add the badge.
   */
  @Override
  int getOverlayRes() {
    return Drawables.iconBadge;
  }

  @Override public void loadImage(ImageView imageView, MediaItem item) {
    super.loadImage(imageView, item);
  }
}

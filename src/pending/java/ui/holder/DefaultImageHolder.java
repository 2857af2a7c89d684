/*
 * A holder with no badge, since it keeps the base's -1, and the base's unchanged loading.
 */
package ui.holder;

import android.view.View;
import android.widget.ImageView;

import app.media.MediaItem;

public class DefaultImageHolder extends BaseImageHolder {
  public DefaultImageHolder(View view) {
    super(view);
  }

  @Override public void loadImage(ImageView imageView, MediaItem item) {
    super.loadImage(imageView, item);
  }
}

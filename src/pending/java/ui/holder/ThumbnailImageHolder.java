/*
 * A holder with a thumbnail badge and its own load chain, using the thumbnail placeholder and the
 * item's signature.
 */
package ui.holder;

import android.view.View;
import android.widget.ImageView;

import app.gallery.Drawables;
import app.media.MediaItem;

import app.target.h_2;

import z1.o_2;

public class ThumbnailImageHolder extends BaseImageHolder {
  public ThumbnailImageHolder(View view) {
    super(view);
  }

  @Override
  int getOverlayRes() {
    return Drawables.thumbnailBadge;
  }

  /**
   * Unlike the base, this chain registers no failure callback that sets item.loadFailed, and it
   * does not attach imageLoadListener.
   */
  @Override public void loadImage(final ImageView imageView, final MediaItem item) {
    q2.d_2 options =
        new q2.d_2().k(Drawables.thumbnailPlaceholder).f0(item.getSignature());
    t1.c_2.r(imageView.getContext())
        .o()
        .o(item.getSource())
        .k(new q2.c_2<l2.c_2>() {
          @Override public boolean a(l2.c_2 resource, Object model,
              h_2<l2.c_2> target, w1.a_2 dataSource, boolean isFirstResource) {
            // The first successful load calls markDisplayed(), which sets item.displayed and
            // applies the filter. Any later load clears the view's color filter instead.
            // resource.start() is then called in both cases.
            if (!item.displayed) {
              markDisplayed();
            } else {
              imageView.clearColorFilter();
            }
            resource.start();
            return false;
          }

          @Override public boolean b(o_2 exception, Object model, h_2<l2.c_2> target,
              boolean isFirstResource) {
            return false;
          }
        })
        .b(options)
        .i(imageView);
  }
}

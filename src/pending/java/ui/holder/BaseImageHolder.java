/*
 * A RecyclerView holder that binds a MediaItem to the image view found by Ids.image. On
 * construction it may add a corner badge drawable, chosen by the subclass through getOverlayRes().
 * setItem() loads the item's source unless the same instance is already bound. setSelected()
 * shrinks the image and lays a placeholder overlay over it. The Ids.image lookup and its overlay
 * are shared by all of these steps.
 */
package ui.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.Ids;
import app.info.ImageFader;
import app.info.PlaceholderProvider;
import app.media.MediaItem;
import app.util.ImageUtils;

import app.target.h_2;

import z1.o_2;

public abstract class BaseImageHolder extends RecyclerView.ViewHolder {

  /**
   * Created once on first selection change and reused, so the same drawable can be removed and
   * added again.
   */
  private Drawable overlay ;

  public MediaItem item;
  private boolean selected = false;

  /**
   * Starts a 500 ms ImageFader on the view it receives; handed to the load chain through t1.b_2.h.
   */
  s2.e_2.a_2 imageLoadListener = new s2.e_2.a_2() {
    @Override
    public void a(View view) {
      new ImageFader((ImageView) view).start(500);
    }
  };

  BaseImageHolder(View view) {
    super(view);
    setupOverlay(view);
  }

  private void setupOverlay(final View view){
    final int res = getOverlayRes();
    // -1 means no badge, which is the base default.
    if (res != -1) {
      final ImageView imageView = view.findViewById(Ids.image);
      final Drawable drawable = ContextCompat.getDrawable(view.getContext(), res);
      // Badge in the bottom-right corner, sized relative to the image width
      imageView.post(new Runnable() {
        @Override public void run() {
          // Size and margin come from the image width. For a 200 px wide, 200 px tall view: margin
          // 10, size 60, bounds 130,140 to 190,200. Reading them in a posted runnable avoids the
          // constructor, where the view has no laid-out size yet.
          int margin = (int) (imageView.getWidth() * 0.05f);
          int size = (int) (imageView.getWidth() * 0.3f);
          drawable.setBounds(
              imageView.getWidth() - size - margin,
              imageView.getHeight() - size,
              imageView.getWidth() - margin,
              imageView.getHeight());
          imageView.getOverlay().add(drawable);
        }
      });
    }
  }

  private void updateSelection() {
    final View imageView = itemView.findViewById(Ids.image);
    // Selected items scale to 80%; deselected items go back to full size.
    final float scale = selected ? 0.8f : 1f;
    imageView.animate().scaleX(scale).scaleY(scale).start();
    if (overlay == null) {
      overlay = PlaceholderProvider.create(imageView.getContext());
    }
    if (selected) {
      imageView.post(new Runnable() {
        @Override public void run() {
          // Removing first keeps the same drawable from being added twice when selection toggles
          // quickly.
          imageView.getOverlay().remove(overlay);
          overlay.setBounds(0, 0, imageView.getWidth(), imageView.getHeight());
          imageView.getOverlay().add(overlay);
        }
      });
    } else {
      // Removal is posted too, so it runs after any add already queued on the view.
      imageView.post(new Runnable() {
        @Override public void run() {
          imageView.getOverlay().remove(overlay);
        }
      });
    }
  }

  /**
   * Sets item.displayed and applies ImageUtils.applyFilter to the image.
   */
  void markDisplayed() {
    item.displayed = true;
    ImageView imageView = itemView.findViewById(Ids.image);
    ImageUtils.applyFilter(imageView);
  }

  public MediaItem getItem() {
    return item;
  }

  /**
   * Subclasses return a drawable id to get a badge.
   */
  int getOverlayRes() {
    return -1;
  }

  public void loadImage(final ImageView imageView, final MediaItem item) {
    t1.c_2.r(imageView.getContext())
        .r(item.getSource())
        .k(new q2.c_2<Drawable>() {
          @Override
          public boolean b(o_2 exception, Object model, h_2<Drawable> target,
              boolean isFirstResource) {
            // Records the failure on the item; the success callback does nothing beyond returning.
            item.loadFailed = true;
            return false;
          }

          @Override
          public boolean a(Drawable drawable, Object model, h_2<Drawable> target,
              w1.a_2 dataSource, boolean isFirstResource) {
            return false;
          }
        })
        .s(t1.b_2.h(imageLoadListener))
        .b(item.getRequestOptions(imageView.getContext()))
        .i(imageView);
  }

  public void setItem(MediaItem item) {
    // Compares by identity, so an equal but distinct item still triggers a reload.
    if (this.item == item) return;
    this.item = item;
    loadImage(itemView.findViewById(Ids.image), item);
  }

  public void setSelected(boolean selected) {
    // Only a real change animates, so an initial setSelected(false) does nothing.
    boolean selectionChanged = (this.selected != selected);
    this.selected = selected;
    if (selectionChanged) updateSelection();
  }
}

package de.dalrinia.android.commonui.layouts;

import util.ViewLayoutUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import res.LayoutAttrIds;

import layout.LayoutUpdatable;

/**
 * A subclass of {@link FrameLayout} that applies a layout specified in both the constructor and on updates.
 */
public class AutoOrientationFrameLayout extends FrameLayout implements LayoutUpdatable {
  private int layoutId;

  private LayoutUpdatedListener layoutUpdatedListener;

  /**
   * Instantiates a new Auto orientation frame layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public AutoOrientationFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Runs from the constructor, and readLayoutAttributes itself calls updateLayout, so the layout
    // is already applied once construction returns.
    readLayoutAttributes(attrs);
  }

  @Override
  public void updateLayout() {
    // Zero is the default passed to getResourceId, so it means no layout attribute was read.
    if (getLayoutId() != 0) {
      ViewLayoutUtil.applyLayout(this, getLayoutId());
    }
  }

  /**
   * Reads attributes set on this {@link View} that were passed with its {@link AttributeSet}.
   * Supported attribute IDs are as follows:
   * <ul>
   * <li>autoFrameLayoutId</li>
   * </ul>
   *
   * @param attrs the attrs
   */
  protected void readLayoutAttributes(AttributeSet attrs) {
    // A view built from code without an AttributeSet cannot be created; the layout attribute is
    // required.
    if (attrs == null) {
      throw new RuntimeException(
        "AutoOrientationFrameLayout instantiated with a null AttributeSet. "
          + "The app:autoFrameLayoutId attribute is mandatory.");
    }

    TypedArray arr = getContext().obtainStyledAttributes(attrs, LayoutAttrIds.AUTO_FRAME_ATTRS);
    layoutId = arr.getResourceId(LayoutAttrIds.AUTO_FRAME_LAYOUT_ID, 0);
    // The TypedArray must not be read after recycle(), so the id is copied into the field first.
    arr.recycle();

    if (getLayoutId() == 0) {
      throw new RuntimeException("AutoOrientationFrameLayout received no app:autoFrameLayoutId attribute, and it is mandatory.");
    }
    updateLayout();
  }

  /**
   * Gets layout id.
   *
   * @return the layout id
   */
  public int getLayoutId() {
    return layoutId;
  }

  public LayoutUpdatedListener getLayoutUpdatedListener() {
    return layoutUpdatedListener;
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The listener runs only after the layout is reapplied, so it sees the new layout.
    updateLayout();
    if (getLayoutUpdatedListener() != null) {
      getLayoutUpdatedListener().onLayoutUpdated(this);
    }
  }

  public void setLayoutUpdatedListener(LayoutUpdatedListener layoutUpdatedListener) {
    this.layoutUpdatedListener = layoutUpdatedListener;
  }
}

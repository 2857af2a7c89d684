package de.dalrinia.android.commonui.layouts;

import util.ViewLayoutUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import res.LayoutAttrIds;

import layout.LayoutUpdatable;

/**
 * A subclass of {@link FrameLayout} that applies a layout specified by attribute on updates.
 */
public class OrientationFrameLayout extends FrameLayout implements LayoutUpdatable {
  private int layoutId;

  /**
   * Instantiates a new Orientation frame layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public OrientationFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Unlike the auto variant, nothing is applied here; the layout is used only when updateLayout
    // is called.
    readLayoutAttributes(attrs);
  }

  @Override
  public void updateLayout() {
    if (getLayoutId() != 0) {
      ViewLayoutUtil.inflateLayout(this, getLayoutId());
    }
  }

  /**
   * Reads the layout ID set on this {@link View} that was passed with its {@link AttributeSet}.
   *
   * @param attrs the attrs
   */
  protected void readLayoutAttributes(AttributeSet attrs) {
    // A missing AttributeSet is allowed; layoutId stays 0 and updateLayout then does nothing.
    if (attrs == null) {
      return;
    }

    TypedArray arr = getContext().obtainStyledAttributes(attrs, LayoutAttrIds.ORIENTATION_FRAME_ATTRS);
    layoutId = arr.getResourceId(LayoutAttrIds.ORIENTATION_FRAME_LAYOUT_ID, 0);
    arr.recycle();
  }

  /**
   * Gets layout id.
   *
   * @return the layout id
   */
  public int getLayoutId() {
    return layoutId;
  }
}

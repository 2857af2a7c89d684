package de.dalrinia.android.commonui.layouts;

import util.ViewLayoutUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import res.LayoutAttrIds;

import layout.LayoutUpdatable;

/**
 * A subclass of {@link android.widget.LinearLayout} that takes the orientation of a layout specified by attribute on updates.
 */
public class OrientationLinearLayout extends LinearLayout implements LayoutUpdatable {
  private int layoutId;

  /**
   * Instantiates a new Orientation linear layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public OrientationLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    readLayoutAttributes(attrs);
  }

  /**
   * Reads the layout ID set on this {@link View} that was passed with its {@link AttributeSet}.
   *
   * @param attrs the attrs
   */
  private void readLayoutAttributes(AttributeSet attrs) {
    // A missing AttributeSet is allowed; layoutId stays 0, so updateLayout never changes the
    // orientation.
    if (attrs == null) {
      return;
    }

    TypedArray arr = getContext().obtainStyledAttributes(attrs, LayoutAttrIds.ORIENTATION_LINEAR_ATTRS);
    layoutId = arr.getResourceId(LayoutAttrIds.ORIENTATION_LINEAR_LAYOUT_ID, 0);
    arr.recycle();
  }

  @Override
  public void updateLayout() {
    if (getLayoutId() != 0) {
      // The view returned for the layout must be a LinearLayout or the cast throws
      // ClassCastException; only its orientation is kept.
      int orientation = ((LinearLayout) ViewLayoutUtil.inflateLayout(this, getLayoutId())).getOrientation();
      setOrientation(orientation);
    }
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

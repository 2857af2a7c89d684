package de.dalrinia.android.commonui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A subclass of {@link android.widget.LinearLayout} that has inverted child layout order:
 * the last view         <ul>
 *         <li>comes first,</li>
 *         <li>then comes the second-last,</li>
 *         <li>and the first view comes last.</li>
 *         </ul>.
 */
public class InvertedLinearLayout extends LinearLayout {
  /**
   * Instantiates a new Inverted linear layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public InvertedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    int inverseIndex;
    // -1 means append, which here becomes insertion at the front. With no children, -1 and 0 place
    // the view the same way.
    if (index == -1) {
      inverseIndex = (getChildCount() == 0) ? -1 : 0;
    } else {
      // With 3 children, a requested index of 0 maps to 3.
      inverseIndex = getChildCount() - index;
    }
    super.addView(child, inverseIndex, params);
  }
}

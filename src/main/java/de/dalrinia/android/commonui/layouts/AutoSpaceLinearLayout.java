package de.dalrinia.android.commonui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass of {@link android.widget.LinearLayout} that keeps a weighted {@link android.widget.Space}
 * between its child {@link View}s.
 */
public class AutoSpaceLinearLayout extends LinearLayout {
  /**
   * Instantiates a new Auto space linear layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public AutoSpaceLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Keeps one weighted Space between every two neighbouring non-Space children and never two
   * Spaces in a row. For example, children A, B, C become A, Space, B, Space, C.
   */
  private void insertSpaces() {
    int childViews = getChildCount();
    // single view, no need for a different gravity than the default
    if (childViews == 1) {
      return;
    }
    // keep track of places where a space must be inserted.
    // this is first necessary to keep track of offset, which increases for each inserted space.
    List<Integer> spacePositions = new ArrayList<Integer>();
    for (int pos = 0; pos < childViews - 1; pos++) {
      // a space goes before every following view that is not already a space
      if ((getChildAt(pos + 1) instanceof Space) == false) {
        spacePositions.add(pos + 1);
      }
    }
    int offset = 0;
    for (int position : spacePositions) {
      Space sp = new Space(getContext());
      LayoutParams lp = new LayoutParams(0, 0);
      lp.weight = 1;
      sp.setLayoutParams(lp);
      // For positions [1, 2], the Spaces go in at 1 and then 3, because the first insert shifts
      // every later child.
      addView(sp, position + offset);
      offset++;
    }
    // remove one of any two successive Spaces until none are left
    boolean done;
    do {
      done = true;
      childViews = getChildCount();
      for (int i = 0; i < childViews - 1; i++) {
        if ((getChildAt(i) instanceof Space) && (getChildAt(i + 1) instanceof Space)) {
          // The scan restarts after each removal because removing a child shifts the indices after
          // it.
          removeViewAt(i);
          done = false;
          break;
        }
      }
    } while (!done);
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // do not do something chasing its tail when adding a Space
    if ((child instanceof Space) == false) {
      insertSpaces();
    }
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    // do not do something chasing its tail when removing a Space
    if ((child instanceof Space) == false) {
      // a Space left at either edge no longer sits between two children
      while (getChildCount() > 0 && getChildAt(0) instanceof Space) {
        removeViewAt(0);
      }
      while (getChildCount() > 0 && getChildAt(getChildCount() - 1) instanceof Space) {
        removeViewAt(getChildCount() - 1);
      }
      insertSpaces();
    }
  }
}

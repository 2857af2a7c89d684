/*
 * Moves every edge of a Rect the given fraction of the way from its start to its end value, each
 * edge on its own, for use by property animations.
 */
package app.animation;

import android.graphics.Rect;

import android.animation.TypeEvaluator;

public class RectEvaluator implements TypeEvaluator<Rect> {
   private Rect reusableRect;

   @Override
   public Rect evaluate(float fraction, Rect start, Rect end) {
      int left = start.left;
      // The int cast truncates toward zero: going from left 0 to 10 at fraction 0.33 gives 3, and
      // going from 10 to 0 at fraction 0.25 gives a delta of -2, not -3.
      int leftDelta = (int)((end.left - start.left) * fraction);
      int top = start.top;
      int topDelta = (int)((end.top - start.top) * fraction);
      int right = start.right;
      int rightDelta = (int)((end.right - start.right) * fraction);
      int bottom = start.bottom;
      int bottomDelta = (int)((end.bottom - start.bottom) * fraction);
      Rect result;
      // With no reusable Rect, a new one is returned on each call. Otherwise that one instance is
      // overwritten and returned, so a caller holding an earlier result would see it change.
      if (this.reusableRect == null) {
         result = new Rect(left + leftDelta, top + topDelta, right + rightDelta, bottom + bottomDelta);
      } else {
         this.reusableRect.set(left + leftDelta, top + topDelta, right + rightDelta, bottom + bottomDelta);
         result = this.reusableRect;
      }

      return result;
   }
}

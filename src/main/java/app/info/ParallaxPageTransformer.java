/*
 * Gives ViewPager pages a parallax effect by shifting the first visible child of each page
 * sideways, against the page's offset and at up to half the page width.
 */
package app.info;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage (
            final View page,
            final float offset
    ) {
        View childView = findVisibleChild(page);

        if (childView == null) {
            return;
        }

        int displacement = 0;

        // Pages at offset -1 or beyond, or 1 or beyond, get zero shift; e.g. width 1000 and offset
        // 0.4 give coefficient 0.2, direction -1 and displacement -200.
        if (offset > -1 && offset < 1) {
            int direction = offset > 0.0f ? -1 : 1;

            float coefficient = Math.abs(0.5f * offset);

            displacement = (int) (page.getWidth() * direction * coefficient);
        }

        childView
                .setTranslationX(displacement);
    }

    /**
     * Returns the first VISIBLE child, or null if the view is not a ViewGroup or no child is
     * visible; resetting childView each pass stops an invisible last child being returned.
     */
    private View findVisibleChild (final View parentView) {
        View childView = null;

        if (parentView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) parentView;

            for (int i = 0; i < parent.getChildCount(); i++) {
                childView = parent
                        .getChildAt(i);

                if (childView.getVisibility() == View.VISIBLE) {
                    break;
                }

                childView = null;
            }
        }

        return childView;
    }
}

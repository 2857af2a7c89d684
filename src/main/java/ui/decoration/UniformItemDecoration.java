/*
 * Gives every item half the spacing on each side, so neighbors sit a full spacing apart and the
 * outer border gets half; with odd values, spacing 5 yields 2 per side and 4 between items.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniformItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public UniformItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing / 2;
        outRect.top = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing / 2;
    }
}

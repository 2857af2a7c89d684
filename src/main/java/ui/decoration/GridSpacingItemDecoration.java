/*
 * Item decoration that spaces grid cells by adapter position: outer edges get the full spacing and
 * inner sides half, so two neighbors together sit a full spacing apart. With includeEdge false the
 * grid is read row by row, position % spanCount being the column; with it true the axes swap, the
 * first spanCount positions taking the full left offset and the index within each group driving
 * top and bottom, which fits items filled column by column.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires an attached adapter and a nonzero spanCount, since the count and every modulo
        // below depend on them.
        int totalItemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);

        if (!includeEdge) {
            if (position % spanCount == 0) { // Left Edge
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
            }

            if (position < spanCount) { // Top Edge
                outRect.top = spacing;
            } else {
                outRect.top = spacing / 2;
            }

            if ((position + 1) % spanCount == 0) { // Right Edge
                outRect.right = spacing;
            } else {
                outRect.right = spacing / 2;
            }

            // special treatment for last row
            int incompleteRowCount = totalItemCount % spanCount;
            // Marks the last row: with spacing 10, spanCount 3 and 7 items, incompleteRowCount is
            // 1, so only position 6 (7 > 6) gets bottom 10; with 6 items the count is 0 and the
            // second test gives positions 3 to 5 the full bottom.
            if ((position + 1) > (totalItemCount - incompleteRowCount) || (incompleteRowCount == 0 && (position + 1) > (totalItemCount - spanCount))) { // Bottom Edge
                outRect.bottom = spacing;
            } else {
                outRect.bottom = spacing / 2;
            }
        } else {
            if (position < spanCount) {
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
            }

            if (position % spanCount == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing / 2;
            }


            int incompleteRowCount = totalItemCount % spanCount;
            // The same last-group test as in the row branch, applied to the right side because
            // this branch treats each group of spanCount positions as a column.
            if ((position + 1) > (totalItemCount - incompleteRowCount) || (incompleteRowCount == 0 && (position + 1) > (totalItemCount - spanCount))) {
                outRect.right = spacing;
            } else {
                outRect.right = spacing / 2;
            }

            if ((position + 1) % spanCount == 0) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = spacing / 2;
            }
        }
    }

    /**
     * Takes effect the next time offsets are computed.
     */
    public void setSpanCount(int spans) {
        spanCount = spans;
    }
}

/*
 * Computes each grid cell's offsets so the horizontal gap is split evenly across spanCount
 * columns. With includeEdge the outer sides and the first row's top are padded too; otherwise only
 * the gaps between cells get spacing.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);

        // The column comes from the adapter position; with 2 columns, position 5 gives column 1.
        int column = itemPosition % spanCount; // row item-column position

        if (includeEdge) {
            // With spacing 9 and 2 columns under integer division, column 0 gets left 9 and right
            // 4, and column 1 gets left 5 and right 9, so the inner gap is also 9.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (itemPosition < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers, column 0 gets left 0 and right 5, and column 1 gets left 4
            // and right 0, so only the inner gap of 9 remains.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Rows after the first get a top gap, while the first row sits flush at the top.
            if (itemPosition >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}

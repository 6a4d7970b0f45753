/*
 * RecyclerView decoration that leaves gaps between grid cells and paints lines into them.
 * getItemOffsets reserves dividerWidth right of every cell outside the last column and below every
 * cell outside the last row. onDraw fills exactly those gaps using the same row and column tests,
 * so both must change together. The column is the position modulo the span count, which matches
 * the layout only when each item takes one span. Layout managers other than GridLayoutManager
 * count as one column.
 */
package com.brilalin.review2.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws lines of one width and colour between the cells of a grid (none on the outer edges).
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final Paint paint;

    /**
     * @param dividerWidth line width in pixels
     * @param color        line colour
     */
    public GridDividerItemDecoration(int dividerWidth, int color) {
        this.dividerWidth = dividerWidth;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int column = position % spanCount;
        boolean lastColumn = column == spanCount - 1;
        // The last row holds (itemCount - 1) % spanCount + 1 items. With 7 items and 3 spans that
        // is 1, so only position 6 is in the last row. With 6 items it is 3, positions 3 to 5.
        boolean lastRow = position >= itemCount - ((itemCount - 1) % spanCount + 1);
        outRect.set(0, 0, lastColumn ? 0 : dividerWidth, lastRow ? 0 : dividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added so the lines start at the outer edge of each cell's margin box,
            // where the reserved offset begins.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            boolean lastColumn = position % spanCount == spanCount - 1;
            boolean lastRow = position >= itemCount - ((itemCount - 1) % spanCount + 1);
            if (!lastRow) {
                // bottom line, running under the vertical line on the right too
                c.drawRect(left, bottom, right + (lastColumn ? 0 : dividerWidth), bottom + dividerWidth, paint);
            }
            if (!lastColumn) {
                // The vertical line covers only the cell's own height. The square where lines
                // cross below it is painted by the bottom line.
                c.drawRect(right, top, right + dividerWidth, bottom, paint);
            }
        }
    }
}

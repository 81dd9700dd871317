/*
 * Gives each cart row a gap below it and paints that gap in one colour. getItemOffsets reserves
 * the space and onDraw fills the same band, and both ask spaceBelow, so the reserved and painted
 * sizes always agree. A row the adapter types as LAST gets groupSpace, and every other row gets
 * lineHeight.
 */
package com.melrolio.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrolio.mobile.adapter.CartRcvAdapter;

/**
 * Cart list spacing: a thin line under each row inside a brand and a wider gap under a brand's last
 * row, both in the given colour. Sizes are in pixels.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int lineHeight;
    private final int groupSpace;
    private final CartRcvAdapter adapter;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int lineHeight, int groupSpace, int color, CartRcvAdapter adapter) {
        this.lineHeight = lineHeight;
        this.groupSpace = groupSpace;
        this.adapter = adapter;
        paint.setColor(color);
    }

    /**
     * The adapter's view type decides the size. For example, with lineHeight 1 and groupSpace 20,
     * a brand's last row gets a 20-pixel band and each other row a 1-pixel line.
     */
    private int spaceBelow(int position) {
        return adapter.getItemViewType(position) == CartRcvAdapter.ItemType.LAST.getValue() ? groupSpace : lineHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no space, and
        // spaceBelow is never asked about it.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, spaceBelow(position));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The band starts below the row's bottom margin, where the reserved offset begins. It
            // spans the list's width inside its left and right padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + spaceBelow(position), paint);
        }
    }
}
